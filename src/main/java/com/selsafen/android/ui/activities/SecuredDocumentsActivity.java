/*
 * Opens the secured-documents fragment only when the launching intent carries a SECURITY_CHECK
 * token that resolves to a known identity; otherwise it shows a toast and closes.
 * generateSecurirytId builds such a token from the first secure-mail identity and isValid reverses
 * it. A caller therefore gets the token from generateSecurirytId and passes it as the extra.
 */
package com.selsafen.android.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.selsafen.android.R;
import com.selsafen.android.ui.fragments.SecuredDocsFragment;

import java.util.List;

public class SecuredDocumentsActivity extends AppCompatActivity {

    public static final String SECURITY_CHECK = "SECURITY_CHECK";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.secured_docs_layout);
        String securityToken = getIntent().getStringExtra(SECURITY_CHECK);
        if (!isValid(securityToken)) {
            Toast.makeText(this, "Not Allowed", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        final Fragment fragment = SecuredDocsFragment.newInstance(true);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, fragment.getClass().getName())
                .commit();
    }

    /**
     * Decodes the token as unpadded Base64 into an identity id and looks that id up. A null or
     * empty token, or an id with no matching identity, gives false.
     */
    private static boolean isValid(String token) {
        Identity identity = null;
        if (!TextUtils.isEmpty(token)) {
            byte[] decode = Base64.decode(token, Base64.NO_PADDING);
            String identityId = new String(decode);
            identity = IdentityManager.getInstance().get(identityId, true);
        }

        return identity != null;
    }

    /**
     * Returns null when there is no secure-mail identity; otherwise returns the first identity's
     * id encoded as Base64 without padding.
     */
    public static String generateSecurirytId() {
        String token = null;
        List<Identity> identities = IdentityManager.getInstance().getSecuremailIdentities();
        if (identities != null && identities.size() > 0) {
            Identity identity = identities.get(0);
            String id = identity.getId();
            token = new String(Base64.encode(id.getBytes(), Base64.NO_PADDING));
        }

        return token;
    }
}
