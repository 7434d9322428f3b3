// Stand-in for RxPermissions 2 (tbruyelle): the app only constructs it and never asks for a permission through it.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;

public class RxPermissions {

    public RxPermissions(Activity activity) {
    }
}
