/*
 * Intent extra keys and the plan id shared between the code that launches EventPlanActivity and
 * the activity itself.
 */
package com.nd.hilauncherdev.shop.shop3.eventplan;

public class EventPlanParam {

    public static final String EVENT_PLAN_TYPE_PARAM = "evenPlanType";

    public static final String EVENT_PLAN_TITLE_PARAM = "evenPlanTitle";

    public static final String EVENT_PLAN_POSTURL_PARAM = "evenPlanPostUrl";

    /**
     * 每日精品
     */
    public static final int EVERYDAY_EVENT_PLAN_ID = 1;
}
