/*
 * Offers to open the phone dialer for a number behind a confirm dialog.
 * showTelDialogAndRequestPremission first asks for CALL_PHONE through Acp and calls showTelDialog
 * only when it is granted. showTelDialog rejects an empty or null number with a toast. Otherwise
 * it builds a two-button dialog whose confirm button starts a dial intent.
 */
package com.sellavia.jsmachine.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.sellavia.common.utils.ToastUtils;
import com.sellavia.jsmachine.R;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.util.List;

public class UIDialog {


    public static void showTelDialogAndRequestPremission(final Context ctx, final String content, final String tel){
        Acp.getInstance(ctx)
                .request(new AcpOptions.Builder().setPermissions("android.permission.CALL_PHONE").build(),
                        new AcpListener() {
                    @Override
                    public void onGranted() {
                        UIDialog.showTelDialog(ctx,content,tel);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        // The denied permission names appear in the list's toString form, e.g.
                        // [android.permission.CALL_PHONE], before the denial text.
                        ToastUtils.show(ctx, permissions.toString() + "权限拒绝");
                    }
                });
    }

    public static void showTelDialog(final Context ctx, final String content, final String tel){
        if(TextUtils.isEmpty(tel)){
            ToastUtils.show(ctx,"电话号码为空");
        }else {
            final NormalDialog dialog = new NormalDialog(ctx);
            dialog.isTitleShow(false)
            .content(content).contentGravity(Gravity.CENTER)
            .showAnim(new ZoomInEnter()).dismissAnim(new ZoomOutExit())
            .contentTextSize(14)
            .btnText("取消", "确定")
            .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_gray87),
                    ContextCompat.getColor(ctx,R.color.blue))
            .widthScale(0.8f)
            .show();
             // Applied after show() so that taps outside the dialog do not dismiss it, leaving the
             // buttons to close it.
             dialog.setCanceledOnTouchOutside(false);
             // The first listener belongs to the left cancel button and only dismisses; the second
             // belongs to the confirm button.
             dialog.setOnBtnClickL(new OnBtnClickL() {
                 @Override
                 public void onBtnClick() {
                     dialog.dismiss();
                 }
             },new OnBtnClickL() {
                 @Override
                 public void onBtnClick() {
                     dialog.dismiss();

                     // A failure to start the dialer, such as no app handling the intent, is
                     // printed and ignored; the dialog is already dismissed by then.
                     try {
                         // ACTION_DIAL opens the dialer pre-filled with tel: plus the number and
                         // does not place the call itself.
                         Intent intent_call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                         // NEW_TASK lets startActivity work when ctx is not an Activity, such as
                         // an application context.
                         intent_call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         ctx.startActivity(intent_call);
                     } catch (Exception e) {
                         e.printStackTrace();
                     }

                 }
             });
        }

    }
}
