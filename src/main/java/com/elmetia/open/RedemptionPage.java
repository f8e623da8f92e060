/*
 * Sends the code typed into the page to the server on a tap of the submit button; on success it
 * builds a Reward from the reply, hands it to CommunityManager's dispatchRewards and shows the
 * redeemed text in the result view. On failure the result view shows the error's description. The
 * page shows its content as soon as its view exists, with no request of its own.
 */
package com.elmetia.open;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elmetia.core.CommunityManager;
import com.elmetia.core.api.ApiRequest;
import com.elmetia.fragment.BaseFragment;
import com.elmetia.sdk.R;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The redemption page: the player enters a code, the server redeems it, and the reward goes to
 * the game through the rewards listener.
 */
public class RedemptionPage extends BaseFragment {

    public RedemptionPage(Context context) {
        super(context, null);
    }

    @Override
    protected void configure(PageConfig config) {
        config.layoutId = R.layout.lanvotec_redeem;
        config.name = "redeem";
        config.title = getContext().getString(R.string.kt_redeem);
    }

    @Override
    protected void onViewCreated(Context context, View view) {
        super.onViewCreated(context, view);
        showContent();
    }

    @Override
    public int[] getClickableIds() {
        // onActionClick ignores the view it is given, so it relies on this being the only
        // clickable id.
        return new int[] { R.id.kt_redeem_submit };
    }

    @Override
    public void onActionClick(View v) {
        // Looked up before sending so the callback can write the outcome into it.
        final TextView result = (TextView) getContentView().findViewById(R.id.kt_redeem_result);
        ApiRequest request = new ApiRequest("rewards/redeem", "reward", null);
        // No check is made here; an empty code is sent as is.
        request.addParam("code", ((TextView) getContentView().findViewById(R.id.kt_redeem_code)).getText());
        request.send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                if (ok && success instanceof JSONObject) {
                    JSONObject json = (JSONObject) success;
                    ElmeTia.Reward reward = new ElmeTia.Reward();
                    reward.gameUserId = json.optString("game_user_id", null);
                    reward.ktUserId = json.optString("kt_user_id", null);
                    reward.messageId = json.optString("message_id", null);
                    // Each item is read field by field; a missing items array gives a reward with
                    // an empty list, not null.
                    reward.items = new ArrayList<KTRewardItem>();
                    JSONArray items = json.optJSONArray("items");
                    for (int i = 0; items != null && i < items.length(); i++) {
                        KTRewardItem item = new KTRewardItem();
                        item.id = items.optJSONObject(i).optString("id");
                        item.name = items.optJSONObject(i).optString("name");
                        item.count = items.optJSONObject(i).optInt("count");
                        reward.items.add(item);
                    }
                    CommunityManager.getInstance().dispatchRewards(reward);
                    result.setText(R.string.kt_redeemed);
                } else {
                    // Reached when the request failed or succeeded with something other than a
                    // JSON object; the error's description is shown as is.
                    result.setText(((KTError) failure).description);
                }
            }
        });
    }
}
