// Stand-in for the Sobot customer-service chat SDK: asked first when a link, email or phone number in the chat is
// clicked; true means the app handled it.
package com.sobot.chat.listener;

import android.content.Context;

public interface NewHyperlinkListener {

    boolean onUrlClick(Context context, String url);

    boolean onEmailClick(Context context, String email);

    boolean onPhoneClick(Context context, String phone);
}
