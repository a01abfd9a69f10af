/*
 * Shows a dialog that summarises a PolicyModel. showPolicyInfo picks the text: a fixed string for
 * the policy named Disabled, another for a dummy policy, and otherwise the comma-separated labels
 * that getPolicyShowableItems derives from the policy's flags in a fixed order.
 */
package com.selsafen.android.ui.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lordemex.common.models.PolicyModel;
import com.selsafen.android.R;

import java.util.ArrayList;
import java.util.List;

public class DialogCreator {
    /**
     * Builds the labels in display order; notify and copy/paste modes not matched by a case add
     * nothing, and a policy with no enabled feature yields an empty list.
     */
    private static List<String> getPolicyShowableItems(PolicyModel model) {
        List<String> items = new ArrayList<>();

        switch (model.getNotifyAccess()) {
            case EMAIL:
                items.add("Notify on Access (email)");
                break;
            case PUSH:
                items.add("Notify on Access (push)");
                break;
            case PUSHANDMAIL:
                items.add("Notify on Access (email/push)");
                break;
            default:
                break;
        }
        if (model.canEdit()) {
            items.add("Edit");
        }
        if (model.isPrintingEnabled()) {
            items.add("Printing");
        }
        switch (model.getCopyPaste()) {
            case ALLOW:
                items.add("Copy/Paste");
                break;
            case PROTECTED:
                items.add("Copy/Paste (secured files)");
                break;
            default:
                break;
        }
        if (model.allowsOffline()) {
            items.add("Offline Access");
            if (model.offline_timeout != null) {
                // Treated as seconds and shown in whole minutes, rounded down: 5400 gives Offline
                // Timeout (90m), and 59 gives 0m.
                long seconds = Long.valueOf(model.offline_timeout);
                if (seconds > 0) {
                    items.add(String.format("Offline Timeout (%dm)", seconds / 60));
                }
            }
        }
        if (model.requiresAuthOnOpen()) {
            items.add("Requires Authentication");
        }
        if (model.watermarkEnabled()) {
            items.add("Watermark");
        }
        if (model.isXRayEnabled()) {
            items.add("X-Ray");
        }
        if (model.isOneTimeUseEnabled()) {
            items.add("One Time View");
        }
        if (model.time_bomb_duration != null) {
            // Treated as minutes and split by integer division: 1500 gives m = 0, h = 25 % 24 = 1
            // and d = 1500 / 24 / 60 = 1, shown as 1d-1h-0m.
            long minutes = Long.valueOf(model.time_bomb_duration);
            if (minutes > 0) {
                long m = minutes % 60;
                long h = minutes / 60 % 24;
                long d = minutes / 24 / 60;
                // The suffix only tells whether the countdown starts at first access or when
                // access is given; the duration is the same in both branches.
                if (model.startTimebombOnFirstAccess()) {
                    items.add(String.format("Time Bomb (%dd-%dh-%dm: on access)", d, h, m));
                } else {
                    items.add(String.format("Time Bomb (%dd-%dh-%dm: on giving access)", d, h, m));
                }
            }
        }

        return items;
    }

    /**
     * Shows an alert dialog with policy details
     * @param context
     * @param modelToShow
     */
    public static void showPolicyInfo(Context context, PolicyModel modelToShow) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.policy_info,
                null, false);
        TextView policyInfoTxt = (TextView) layout.findViewById(R.id.policy_info_text);
        String description = "";
        // The name comparison ignores case, so DISABLED and disabled also get the no-policy text,
        // and this check takes precedence over isDummy.
        if (modelToShow.name.equalsIgnoreCase("Disabled")) {
            description = context.getResources().getString(R.string.dialog_no_policy_selected);
        } else if (modelToShow.isDummy()) {
            description = context.getResources().getString(R.string.dialog_access_control_only_description);
        } else {
            StringBuilder description_builder = new StringBuilder();
            List<String> items = DialogCreator.getPolicyShowableItems(modelToShow);
            // Labels are joined with a comma and a space; an empty list leaves the text empty.
            for (int i = 0; i < items.size(); i++) {
                if (i > 0) {
                    description_builder.append(", ");
                }
                description_builder.append(items.get(i));
            }
            description = description_builder.toString();
        }
        policyInfoTxt.setText(description);
        // Re-applies the view's own default text color as a single color, which drops any
        // state-dependent color list.
        policyInfoTxt.setTextColor(policyInfoTxt.getTextColors().getDefaultColor());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(modelToShow.name + " Detail");
        builder.setIcon(R.drawable.policy_info);
        builder.setView(layout);
        builder.create();
        builder.show();
    }
}
