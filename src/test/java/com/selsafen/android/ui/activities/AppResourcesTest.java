package com.selsafen.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import com.lordemex.common.managers.SecureMailManager.MailListDisplayOption;
import com.selsafen.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

// The resources the screens rely on by position or by type rather than by name.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppResourcesTest {

    @Test
    public void mailboxTitlesFollowTheOptionOrderAndTheFloatingButtonHasACircleLayer() {
        Resources res = RuntimeEnvironment.getApplication().getResources();

        // MainActivity and SecureMailsListFragment index this array with MailListDisplayOption.ordinal()
        String[] titles = res.getStringArray(R.array.mailbox_options);
        assertEquals(MailListDisplayOption.values().length, titles.length);
        for (MailListDisplayOption option : MailListDisplayOption.values()) {
            assertTrue(titles[option.ordinal()], titles[option.ordinal()].toUpperCase(Locale.ROOT).startsWith(option.name()));
        }

        // ManageUsersActivity casts the button background to LayerDrawable and recolours layer circle_layer
        LayerDrawable background = (LayerDrawable) res.getDrawable(R.drawable.floating_button_background, null);
        assertTrue(background.findDrawableByLayerId(R.id.circle_layer) instanceof GradientDrawable);

        assertFalse(res.getBoolean(R.bool.isTablet));
    }
}
