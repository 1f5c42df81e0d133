/*
 * Weibo listener that AwardActivity's onCreate hands to its Weibo API object. It keeps a reference
 * to that activity, and its only callback, a(), does nothing.
 */
package com.zensatix.shouhuan.activity.guard;

import com.sina.weibo.sdk.api.a.e;

/**
 * 认证回调
 *
 */
class ShareAuthListener implements e
{
    /**
     * this Activity
     */
    final AwardActivity activity;

    /**
     * constructor
     * 
     * @param mainActivity
     *            this Activity
     */
    ShareAuthListener(final AwardActivity mainActivity)
    {
    	activity = mainActivity;
    }
    
    @Override
    public void a()
    {
    }
}
