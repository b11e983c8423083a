/*
 * Receives WeChat Pay results. The WeChat API object is built in onCreate and given the launching
 * intent, and again each intent delivered later through onNewIntent. For a pay response it shows a
 * toast chosen by error code, returns the code under "wx_key_pay_result" with RESULT_OK, and
 * finishes; any other response type just finishes.
 */
package com.privevia.tvprojector.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.privevia.wechatlib.WechatConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, WechatConfig.appId, false);

        // An exception from handleIntent is only printed, so no onResp follows and the activity
        // stays open without a result.
        try {
            Intent intent = getIntent();
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent.
        setIntent(intent);

        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
            //0 成功   -2 用户取消
            if(resp.errCode == 0){
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            }else if(resp.errCode == -2){
                Toast.makeText(this, "您已取消付款!", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            }
            Intent intent = new Intent();
            intent.putExtra("wx_key_pay_result",resp.errCode);
            setResult(RESULT_OK,intent);
            finish();
        }else{
            finish();
        }
    }
}
