// Stand-in for the Sobot customer-service chat SDK: no chat service runs here, so it keeps the last order card sent
// and the link listener the chat would ask.
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.model.OrderCardContentModel;
import com.sobot.chat.listener.NewHyperlinkListener;

public class ZCSobotApi {
    public static OrderCardContentModel lastOrderCard;
    public static NewHyperlinkListener hyperlinkListener;

    public static void sendOrderGoodsInfo(Context context, OrderCardContentModel orderCardContent) {
        lastOrderCard = orderCardContent;
    }

    public static void setNewHyperlinkListener(NewHyperlinkListener listener) {
        hyperlinkListener = listener;
    }
}
