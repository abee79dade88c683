package com.quanonor.takungpao.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信登录、分享后的回调界面
 * 微信发送消息给应用，应用处理消息后回调来到这里
 * 
 */
public class WXEntryActivity extends WXCallbackActivity {

}
