/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.zenritec.mobile.app;

public class UpdateManager {
}
