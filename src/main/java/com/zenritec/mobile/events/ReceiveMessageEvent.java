package com.zenritec.mobile.events;

/**
 * 用于通知界面接收到了新消息
 * */
public class ReceiveMessageEvent {
}
