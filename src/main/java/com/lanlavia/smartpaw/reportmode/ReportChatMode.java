/*
 * Holds three chat counters, for messages sent, messages received and expressions used, set by the
 * constructor in that order.
 */
package com.lanlavia.smartpaw.reportmode;

/**
 * Usage report section for chat.
 */
public class ReportChatMode {

    public int chat_to_count;
    public int chat_receive_count;
    public int chat_expression_count;

    public ReportChatMode(int chat_to_count, int chat_receive_count, int chat_expression_count) {
        this.chat_to_count = chat_to_count;
        this.chat_receive_count = chat_receive_count;
        this.chat_expression_count = chat_expression_count;
    }
}
