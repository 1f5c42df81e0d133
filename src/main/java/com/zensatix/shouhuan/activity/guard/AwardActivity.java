/*
 * Lets the user share content to QQ Zone, Sina Weibo or WeChat. onCreate creates one API object
 * per service and, under a condition, registers a ShareAuthListener with the Weibo object. Tapping
 * the share view builds a dialog whose rows route back into onClick. onClick calls the matching
 * share method and then cancels the dialog. QQ share outcomes return through onActivityResult,
 * which hands them to the QQ API object, so that object must be created in onCreate before any
 * share can start.
 */
package com.zensatix.shouhuan.activity.guard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zensatix.shouhuan.R;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.a.f;
import com.sina.weibo.sdk.api.a.n;
import com.sina.weibo.sdk.api.h;
import com.sina.weibo.sdk.api.i;
import com.tencent.b.b.b.d;
import com.tencent.b.b.b.e;
import com.tencent.b.b.b.g;
import com.tencent.b.b.b.j;
import com.tencent.tauth.c;

import java.util.ArrayList;

public class AwardActivity extends Activity implements View.OnClickListener
{

	private static final String TAG = AwardActivity.class.getSimpleName();
    /**
     * 分享对话框，内容为分享列表布局
     */
    private Dialog shareDialog;

    /**
     * qq分享的主API
     */
    private c tencentApi;

    /**
     * 微信分享的主API
     */
    private com.tencent.b.b.b.b wxApi;

    /**
     * 微博分享的主API
     */
    private f weiboApi = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.award);
        
		//--------------分享----------------------
        //初始化分享API
        tencentApi = c.a("YOUR_QQ_APP_ID", getApplicationContext());
        wxApi = e.a(this, "YOUR_WECHAT_APP_ID");
        weiboApi = n.a(this, "YOUR_WECHAT_APP_ID");
        weiboApi.d();
        if (!weiboApi.a())
        {
        	weiboApi.a(new ShareAuthListener(this));
        }
        //分享的按钮初始化
        bindShareButtons();
    }
	
	/**
     * 给分享按钮和返回按钮设置响应事件
     */
    private void bindShareButtons()
    {
        // Only the return and share views are wired here. The dialog rows get their listeners each
        // time the dialog is built in onClick.
        findViewById(R.id.award_zone_return).setOnClickListener(this);
        findViewById(R.id.award_tx_fenxiang).setOnClickListener(this);
    }
    
    /**
     * 将字符串str作为文本发送到微信
     * 
     * @param str
     *            要发送的文本
     */
    private void shareTextToWeChat(final String str)
    {
        // Builds a three-level request: a text object inside a message inside the request. The
        // same text is also assigned to the message's c field.
        j wxTextObject = new j();
        wxTextObject.a = str;

        g msg = new g();
        msg.e = wxTextObject;
        msg.c = str;

        d req = new d();
        // The transaction value is "text" followed by the current millisecond count, for example
        // "text123456", so each request gets a fresh value.
        req.a = appendTimestamp("text");
        req.b = msg;
        req.c = 1;
        wxApi.a(req);
    }
    
    /**
     * 向sina微博分享文本，按客户端支持的接口版本选择分享方式
     */
    private void shareWeibo(final boolean text, final boolean image, final boolean page,
            final boolean multi, final boolean mapGIS, final boolean check)
    {
        // When this first check fails, nothing is sent and the user sees no message.
        if (weiboApi.b())
        {
            // A reported value of 10351 or higher takes the multi-message path. Anything lower
            // takes the single-message path.
            if (weiboApi.c() >= 10351)
            {
                shareWeiboMessage(text, image, page, multi, mapGIS, check);
            }
            else
            {
                shareWeiboLegacy(text, image, page, multi, mapGIS);
            }
        }
    }
    
    /**
     * 以多消息接口分享文本
     */
    private void shareWeiboMessage(final boolean isHasText, final boolean image, final boolean page,
            final boolean multi, final boolean mapGIS, final boolean check)
    {
        // --------------------------文本---------------------------
        // 初始化TextObject对象
        TextObject textObject = new TextObject();
        textObject.g = "新浪微博！ 测试";

        //--------------------------最终分享内容对象整合---------------------------
        // 初始化微博的分享消息
        i weiboMessage = new i();
        weiboMessage.c = textObject;
        // 用weiboMessage对象和时间戳构造最后的分享请求
        com.sina.weibo.sdk.api.a.h request = new com.sina.weibo.sdk.api.a.h();
        // The current millisecond time, as text, serves as this request's transaction value. The
        // legacy path below uses the same scheme.
        request.a = String.valueOf(System.currentTimeMillis());
        request.b = weiboMessage;
        weiboApi.a(request);
    }
    
    /**
     * 以单消息接口分享文本
     */
    private void shareWeiboLegacy(final boolean text, final boolean image, final boolean page,
            final boolean multi, final boolean mapGIS)
    {
        TextObject textObject = new TextObject();
        textObject.g = "新浪微博！ 测试";
        
        h weiboMessage = new h();

        // Unlike the multi-message path, the text object goes into the message's a field rather
        // than its c field.
        weiboMessage.a = textObject;

        com.sina.weibo.sdk.api.a.g request = new com.sina.weibo.sdk.api.a.g();

        request.a = String.valueOf(System.currentTimeMillis());
        request.b = weiboMessage;
        weiboApi.a(request);
    }
    
    /**
     * 分享到qq空间
     */
    private void shareToQQZone()
    {
        Bundle bundle = new Bundle();

        bundle.putInt("req_type", 1);
        bundle.putString("title", "标题");
        bundle.putString("summary", "摘要");
        bundle.putString("targetUrl", "http://connect.qq.com/");

        // Image URLs are passed as a list under the imageUrl key, even when there is only one
        // image.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add("http://img3.douban.com/lpic/s3635685.jpg");
        bundle.putStringArrayList("imageUrl", imageUrls);

        // The outcome goes to a new ShareListener. Results that come back to this activity are
        // forwarded in onActivityResult.
        tencentApi.a(this, bundle, new ShareListener(this));
    }
    
    /**
     * 生成唯一微信分享id
     * 
     * @param start
     *            开头字符串，生成格式：start + 当前时间戳
     * @return 微信分享id
     */
    private String appendTimestamp(final String start)
    {
    	// A null prefix yields only the millisecond count, so the returned id never starts with
    	// the text "null".
    	if (start == null) {
    		return String.valueOf(System.currentTimeMillis());
    	}
        return start + System.currentTimeMillis();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        //-----------------接收qq分享返回值---------------------
        if (tencentApi != null)
        {
        	// Every result is forwarded, whatever its request code, and super.onActivityResult is
        	// not called.
        	tencentApi.a(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void onClick(final View view)
    {
        switch (view.getId())
        {
        case R.id.award_zone_return:
            finish();
            break;
        case (R.id.award_tx_fenxiang):
        	// A new Dialog is built on every tap, and it replaces the reference to any earlier
        	// one.
        	shareDialog = new Dialog(this);

            shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            shareDialog.setContentView(R.layout.share);

            Window window = shareDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog is made 60 pixels narrower than the display, for example 1020 pixels wide
            // on a 1080-pixel screen.
            lp.width = (getWindowManager().getDefaultDisplay().getWidth()) - 60;
            window.setAttributes(lp);

            // The dialog rows use this activity as their listener too, so their ids are handled by
            // the cases below.
            shareDialog.findViewById(R.id.share_dialog_cancel).setOnClickListener(this);

            shareDialog.findViewById(R.id.share_ll_qq_zone).setOnClickListener(this);
            shareDialog.findViewById(R.id.share_ll_sina).setOnClickListener(this);
            shareDialog.findViewById(R.id.share_ll_wechat).setOnClickListener(this);

            shareDialog.show();
        	break;
        case (R.id.share_ll_qq_zone):
        	shareToQQZone();
            // shareDialog is null only if the share view was never tapped. Otherwise the most
            // recently built dialog is cancelled after sharing starts.
            if (shareDialog != null)
            {
            	shareDialog.cancel();
            }
        	break;
        case (R.id.share_ll_sina):
        	shareWeibo(false, false, false, false, false, false);
            if (shareDialog != null)
            {
            	shareDialog.cancel();
            }
        	break;
        case (R.id.share_ll_wechat):
        	shareTextToWeChat("您好！");
            if (shareDialog != null)
            {
            	shareDialog.cancel();
            }
        	break;
        case (R.id.share_dialog_cancel):
            if (shareDialog != null)
            {
            	shareDialog.cancel();
            }
        	break;
        default:
            break;
        }
    }
}
