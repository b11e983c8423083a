package com.privevia.user.api.domain;

/**
 * One feedback of the user and the reply to it.
 */
public class FeedbackDo {

    public String create_time;
    public String feedback;
    public Integer reply_status;
    public String reply_time;
    public String reply;
}
