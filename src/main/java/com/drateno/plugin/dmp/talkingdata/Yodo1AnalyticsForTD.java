/*
 * Forwards the host analytics calls to TalkingData's static APIs: activity pause and resume,
 * custom events, missions, account data, charges, rewards and item use. It maps the host's account
 * and payment models onto TalkingData account, gender and channel values. The initialized flag,
 * set only by a successful init, gates every reporting method. setAccount records the account id
 * that setPlayerLevel later reuses. Negative amounts and counts are raised to zero before they are
 * sent.
 */
package com.drateno.plugin.dmp.talkingdata;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;
import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.dmp.Yodo1AnalyticsBuilder;
import com.drateno.android.dmp.Yodo1DMPAccount;
import com.drateno.android.dmp.Yodo1DMPPay;
import com.drateno.sdk.kit.YLog;

import java.util.HashMap;

/**
 * TalkingData analytics adapter. Every reporting call is silently dropped unless init succeeded,
 * so events sent before init are lost, not queued.
 */
public class Yodo1AnalyticsForTD extends AdapterAnalyzeBase {

    private Context context;
    /**
     * Set by setAccount. setPlayerLevel reuses it, so level updates always go to the account
     * registered most recently.
     */
    private String accountId;

    /**
     * Shared gate for every TalkingData call, and only init sets it. Once true, it stays true for
     * the rest of the run.
     */
    private boolean initialized = false;

    @Override
    public void init(Context context) {

        // Both the app id and the channel id must be non-empty. Otherwise TalkingData is never
        // initialised for the whole run.
        String appId = Yodo1AnalyticsBuilder.getInstance().getKey_talkingdata_appid();
        String channelId = Yodo1AnalyticsBuilder.getInstance().getKey_talkingdata_channelid();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channelId)) {
            return;
        } else {
            TalkingDataGA.init(context, appId, channelId);
            initialized = true;
        }
    }

    @Override
    public void onCreateApplication(Application application) {
        context = application.getApplicationContext();
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Resume and pause are forwarded only after init. Activity transitions that happen before
        // init are not reported.
        if (initialized) {
            TalkingDataGA.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (initialized) {
            TalkingDataGA.onPause(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onEvent(Context context, String eventCode, HashMap<String, Object> map) {

        if (initialized) {
            // A null map is replaced with an empty one, so the event is still sent with just its
            // code.
            if (null == map) {
                 map = new HashMap<String, Object>();
            }
            TalkingDataGA.onEvent(eventCode, map);
        }

    }

    @Override
    public String getAnalyzeCode() {
        return "TalkingData";
    }

    @Override
    public void missionBegin(String missionId) {
        // Each mission call passes its mission id through unchanged. The failure cause goes
        // through as given.
        if (initialized) {
            TDGAMission.onBegin(missionId);
        }
    }

    @Override
    public void missionCompleted(String missionId) {
        if (initialized) {
            TDGAMission.onCompleted(missionId);
        }
    }

    @Override
    public void missionFailed(String missionId, String cause) {
        if (initialized) {
            TDGAMission.onFailed(missionId, cause);
        }
    }

    @Override
    public void setAccount(Yodo1DMPAccount dmpAccount) {

        if (initialized) {

            // TalkingData用户账户类型
            int accountTypeInt = 0;

            // Kept in the field so that setPlayerLevel can address this same account later.
            accountId = dmpAccount.getAccountId();

            String accountName = dmpAccount.getAccountName();
            int level = dmpAccount.getLevel();

            int gender = dmpAccount.getGender().getValue();
            int age = dmpAccount.getAge();
            String gameserver = dmpAccount.getGameServer();

            // TDGAAccount.setAccount returns the account object, and each following setter applies
            // to it.
            TDGAAccount account = TDGAAccount.setAccount(accountId);
            TDGAAccount.AccountType accountType = TDGAAccount.AccountType.ANONYMOUS;
            // accountTypeInt is 0 here, so the switch resolves to ANONYMOUS. Values 1 to 15 would
            // select the listed types, and any other value keeps ANONYMOUS.
            switch (accountTypeInt) {
                case 0: // TDGAAccount.AccountType.ANONYMOUS
                    accountType = TDGAAccount.AccountType.ANONYMOUS;
                    break;
                case 1: // TDGAAccount.AccountType.REGISTERED
                    accountType = TDGAAccount.AccountType.REGISTERED;
                    break;
                case 2: // TDGAAccount.AccountType.SINA_WEIBO
                    accountType = TDGAAccount.AccountType.SINA_WEIBO;
                    break;
                case 3: // TDGAAccount.AccountType.QQ
                    accountType = TDGAAccount.AccountType.QQ;
                    break;
                case 4: // TDGAAccount.AccountType.QQ_WEIBO
                    accountType = TDGAAccount.AccountType.QQ_WEIBO;
                    break;
                case 5: // TDGAAccount.AccountType.ND91
                    accountType = TDGAAccount.AccountType.ND91;
                    break;
                case 6: // TDGAAccount.AccountType.TYPE1
                    accountType = TDGAAccount.AccountType.TYPE1;
                    break;
                case 7: // TDGAAccount.AccountType.TYPE2
                    accountType = TDGAAccount.AccountType.TYPE2;
                    break;
                case 8: // TDGAAccount.AccountType.TYPE3
                    accountType = TDGAAccount.AccountType.TYPE3;
                    break;
                case 9: // TDGAAccount.AccountType.TYPE4
                    accountType = TDGAAccount.AccountType.TYPE4;
                    break;
                case 10: // TDGAAccount.AccountType.TYPE5
                    accountType = TDGAAccount.AccountType.TYPE5;
                    break;
                case 11: // TDGAAccount.AccountType.TYPE6
                    accountType = TDGAAccount.AccountType.TYPE6;
                    break;
                case 12: // TDGAAccount.AccountType.TYPE7
                    accountType = TDGAAccount.AccountType.TYPE7;
                    break;
                case 13: // TDGAAccount.AccountType.TYPE8
                    accountType = TDGAAccount.AccountType.TYPE8;
                    break;
                case 14: // TDGAAccount.AccountType.TYPE9
                    accountType = TDGAAccount.AccountType.TYPE9;
                    break;
                case 15: // TDGAAccount.AccountType.TYPE10
                    accountType = TDGAAccount.AccountType.TYPE10;
                    break;

                default:
                    break;
            }
            account.setAccountType(accountType);
            if (!TextUtils.isEmpty(accountName)) {
                account.setAccountName(accountName);
            }
            // -100 is the marker for an unset level, so that level is left as it is. Age uses the
            // same -100 marker below.
            if (level != -100) {
                account.setLevel(level);
            }
            TDGAAccount.Gender tdGender = TDGAAccount.Gender.UNKNOW;
            // Gender value 1 maps to MALE and 2 to FEMALE. Both 0 and any unknown value fall back
            // to UNKNOW.
            switch (gender) {
                case 0:
                    tdGender = TDGAAccount.Gender.UNKNOW;
                    break;
                case 1:
                    tdGender = TDGAAccount.Gender.MALE;
                    break;
                case 2:
                    tdGender = TDGAAccount.Gender.FEMALE;
                    break;

                default:
                    break;
            }
            account.setGender(tdGender);
            if (age != -100) {
                account.setAge(age);
            }
            if (!TextUtils.isEmpty(gameserver)) {
                account.setGameServer(gameserver);
            }
        }
    }

    @Override
    public void setPlayerLevel(int level) {

        if (initialized) {
            TDGAAccount account = TDGAAccount.setAccount(accountId);
            account.setLevel(level);
        }
    }

    @Override
    public void onChargeRequest(Yodo1DMPPay payinfo) {

        if (initialized) {
            // 订单ID
            String orderID = payinfo.getOrderId();

            // 计费点
            String iapId = payinfo.getProductName();

            // 付费额度
            double currencyAmount = payinfo.getProductPrice();

            // 货币类型
            String currencyType = payinfo.getCurrencyType();

            // 等效虚拟币
            double virtualCurrencyAmount = payinfo.getCoin();

            // 支付类型
            String payChannel = "渠道";
            // Channel codes 1, 2 and 4 get their own labels. Any other code, 3 included, keeps the
            // default label set above.
            switch (payinfo.getPayChannel()) {
                case 1:
                    payChannel = "微信";
                    break;
                case 2:
                    payChannel = "支付宝";
                    break;
                case 4:
                    payChannel = "运营商";
                    break;

                default:
                    break;
            }
            // Negative amounts are clamped to zero before sending. For example, a price of -6.0 is
            // reported as 0.0, and the coin amount is treated the same way.
            if (currencyAmount < 0) {
                currencyAmount = 0;
            }
            if (virtualCurrencyAmount < 0) {
                virtualCurrencyAmount = 0;
            }
            TDGAVirtualCurrency.onChargeRequest(orderID, iapId, currencyAmount, currencyType,
                    virtualCurrencyAmount, payChannel);
        }

    }

    @Override
    public void onChargeSuccess(Yodo1DMPPay payinfo) {
        // The order id is logged before the init check, so it appears even when nothing is
        // reported. The later log lines only record which branch ran.
        YLog.e("payinfo订单信息 :" + payinfo.getOrderId());
        if (!initialized) {
            YLog.e("初始化失败");
        } else {
            YLog.e("初始化成功");
            String orderId = payinfo.getOrderId();
            TDGAVirtualCurrency.onChargeSuccess(orderId);
        }
    }

    @Override
    public void onReward(double virtualCurrencyAmount, int trigger, String reason) {
        if (initialized) {
            // Only the amount and the reason reach TalkingData. The trigger argument is not passed
            // on.
            if (virtualCurrencyAmount < 0) {
                virtualCurrencyAmount = 0;
            }
            TDGAVirtualCurrency.onReward(virtualCurrencyAmount, reason);
        }
    }

    @Override
    public void onPurchanse(String item, int itemNumber, double priceInVirtualCurrency) {

        if (initialized) {
            // A negative count or price is raised to zero. For example, itemNumber -2 is sent as
            // 0.
            if (itemNumber < 0) {
                itemNumber = 0;
            }
            if (priceInVirtualCurrency < 0) {
                priceInVirtualCurrency = 0;
            }
            TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
        }
    }

    @Override
    public void onUse(String item, int itemNumber, double priceInVirtualCurrency) {
        if (initialized) {
            if (itemNumber < 0) {
                itemNumber = 0;
            }
            // The price is clamped by nothing here and is not passed on, because onUse sends only
            // the item and the count.
            TDGAItem.onUse(item, itemNumber);
        }
    }
}
