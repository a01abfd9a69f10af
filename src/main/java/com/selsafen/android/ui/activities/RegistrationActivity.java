package com.selsafen.android.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.selsafen.android.R;
import com.selsafen.android.managers.MainProcessManager;

import java.util.List;

/**
 * Activity which implements the Registration sequence. When the authentication process completes successfully(i.e.
 * the user has been registered), this activity calls {@link AuthActivity#onAuthenticated(Identity)}, which in this
 * class delegates to onRegisterDeviceCompleted(Identity).
 */
public class RegistrationActivity extends AuthActivity {

    /**
     * Creates registration intent.
     * @param context Needed to create the intent.
     * @param identity The identity to which this RegistrationActivity is to login
     * @param isLogin Flag denoting whether this registration intent is for a login
     * @param resultReceiver The result receiver.
     * @param isNewSubActivity Flag denoting whether an existing instance of the activity is brought to the front.
     * @return Registration activity intent.
     */
    public static Intent createRegistrationIntent(Context context, Identity identity, boolean isLogin,
                                                  ResultReceiver resultReceiver, boolean isNewSubActivity) {
        Intent intent = new Intent(context, RegistrationActivity.class);

        if (identity != null) {
            intent.putExtra("com.selsafen.android.extra.EXTRA_IDENTITY", identity.getId());
        }

        if (isLogin) {
            intent.putExtra("com.selsafen.android.extra.EXTRA_LOGIN", true);
        }

        if (resultReceiver != null) {
            intent.putExtra("com.selsafen.android.extra.REGISTRATION_RESULT_RECEIVER", resultReceiver);
        }

        if (isNewSubActivity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }

        return intent;
    }


    /**
     * Creates registration intent that brings an existing instance of the activity to the front.
     * @param context Needed to create the intent.
     * @param identity The identity to which this RegistrationActivity is to login
     * @param isLogin Flag denoting whether this registration intent is for a login
     * @param resultReceiver The result receiver.
     * @return Registration activity intent.
     */
    public static Intent createRegistrationIntent(Context context, Identity identity, boolean isLogin,
                                                  ResultReceiver resultReceiver) {
        return createRegistrationIntent(context, identity, isLogin, resultReceiver, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<Identity> identities = IdentityManager.getInstance().getIdentities();
        if (MainProcessManager.getInstance().didResetStorageOnUpdate() && identities.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.dialog_update_not_compatible);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.ua_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
    }

    @Override
    protected void onAuthenticated(Identity identity) {
        onRegisterDeviceCompleted(identity);
    }
}
