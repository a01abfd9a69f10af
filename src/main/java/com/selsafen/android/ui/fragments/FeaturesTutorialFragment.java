/*
 * Shows one tutorial page built from four resource ids. newInstance packs the ids into the
 * arguments Bundle, onCreate reads them into fields, and onCreateView applies them to the inflated
 * layout. Keeping them in arguments, not constructor parameters, lets the framework re-create the
 * fragment through the empty constructor and still find them.
 */
package com.selsafen.android.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsafen.android.R;

public class FeaturesTutorialFragment extends Fragment {
    // the fragment argument keys
    public static final String TITLE_KEY = "TITLE_KEY";
    public static final String DESCRIPTION_KEY = "DESCRIPTION_KEY";
    public static final String IMAGE_KEY = "IMAGE_KEY";
    public static final String BACKGROUND_KEY = "BACKGROUND_KEY";

    private static final String TAG = SecuredDocsFragment.class.getSimpleName();

    private int mTitleResId;
    private int mDescriptionResId;
    private int mImageResId;
    private int mBackgroiundResId;

    public FeaturesTutorialFragment() {
    }

    /**
     * Order is title, description, image, background, each a resource id.
     */
    public static Fragment newInstance(int titleResId, int descriptionId, int imageId, int backgroundId) {
        Fragment fragment = new FeaturesTutorialFragment();

        Bundle args = new Bundle();
        args.putInt(TITLE_KEY, titleResId);
        args.putInt(DESCRIPTION_KEY, descriptionId);
        args.putInt(IMAGE_KEY, imageId);
        args.putInt(BACKGROUND_KEY, backgroundId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must have been set through newInstance; a missing key makes getInt return 0,
        // which is not a valid resource id.
        mTitleResId = getArguments().getInt(TITLE_KEY);
        mDescriptionResId = getArguments().getInt(DESCRIPTION_KEY);
        mImageResId = getArguments().getInt(IMAGE_KEY);
        mBackgroiundResId = getArguments().getInt(BACKGROUND_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_features_tutorial, container, false);

        rootView.setBackgroundResource(mBackgroiundResId);
        ((TextView) rootView.findViewById(R.id.title)).setText(mTitleResId);
        ((TextView) rootView.findViewById(R.id.description)).setText(mDescriptionResId);
        ((ImageView) rootView.findViewById(R.id.image)).setImageResource(mImageResId);

        return rootView;
    }
}
