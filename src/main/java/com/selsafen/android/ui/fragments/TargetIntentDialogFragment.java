/*
 * Offers a grid of activities that can handle an Intent and reports the pick back through a
 * ResultReceiver. newInstance stores the intent and receiver in the arguments; onCreate reads them
 * and, unless an option list was also supplied under OPTIONS_KEY, builds one with
 * getSelectableOptionsList. The grid adapter renders each OptionModel's icon and label. A tap
 * points the stored intent at the chosen package and activity and sends it back with RESULT_OK,
 * while cancelling the dialog sends RESULT_CANCELED with no data. OptionModel is Parcelable so a
 * ready list can travel in the arguments.
 */
package com.selsafen.android.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsafen.android.R;
import com.selsafen.android.SelsafenApplication;
import com.selsafen.android.ui.jsmail.JSComposeMailActivity;

import java.util.ArrayList;
import java.util.List;

public class TargetIntentDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener
{
    public static final String TAG = TargetIntentDialogFragment.class.getSimpleName();
    
    public static final String RESULT_RECEIVER_KEY = "result_receiver";
    public static final String INTENT_KEY = "intent";
    public static final String OPTIONS_KEY = "options";
    
    /**
     * Set only from the arguments; when it is null, neither a choice nor a cancel is reported.
     */
    private ResultReceiver mResultReceiver;
    private List<OptionModel> mOptionsList;
    private Intent mTargetIntent;
    
    /**
     * Options are not put in the arguments here, so onCreate will query the package manager for
     * this intent.
     */
    public static TargetIntentDialogFragment newInstance( ResultReceiver resultReceiver, Intent intent )
    {
        TargetIntentDialogFragment fragment = new TargetIntentDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable( INTENT_KEY, intent );
        bundle.putParcelable(RESULT_RECEIVER_KEY, resultReceiver);
        fragment.setArguments(bundle);
        return fragment;
    }
       
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        
        Bundle bundle = getArguments();
        // Without arguments all three fields stay null and the grid shows no items, since
        // ApplicationsAdapter counts a null list as empty.
        if ( bundle != null )
        {
            mOptionsList = bundle.getParcelableArrayList( OPTIONS_KEY );
            mTargetIntent = bundle.getParcelable( INTENT_KEY );
            mResultReceiver = bundle.getParcelable( RESULT_RECEIVER_KEY );
            
            //Initialize the list of applications which could handle the targetIntent only if not set from the bundle
            if ( mOptionsList == null )
            {
                mOptionsList = getSelectableOptionsList( mTargetIntent );
            }
        }
    }
    
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View view = inflater.inflate( R.layout.fragment_choose_intent, container, false );
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        GridView gridView = (GridView) view.findViewById( R.id.grid );
        if( gridView != null )
        {
            gridView.setAdapter( new ApplicationsAdapter( mOptionsList ) );
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick( AdapterView<?> parent, View view, int position, long id )
                {
                    // Reply that we have made a choice
                    if ( mResultReceiver != null )
                    {
                        Bundle resultBundle = new Bundle();
                        OptionModel option = (OptionModel) parent.getAdapter().getItem(position);
                        // An option with no package leaves the intent's component untouched, so
                        // the receiver gets the intent as it was passed in.
                        if ( option.packageName != null )
                        {
                            // For this app's own entry, activityName is the compose activity class
                            // chosen in getSelectableOptionsList, not the activity the query
                            // resolved.
                            mTargetIntent.setClassName(option.packageName, option.activityName);
                        }
                        resultBundle.putParcelable(INTENT_KEY, mTargetIntent);
                        mResultReceiver.send( Activity.RESULT_OK, resultBundle );
                        // Dismissing, unlike cancelling, does not run onCancel, so a tap sends
                        // only RESULT_OK.
                        dismiss();
                    }
                }
            });
        }
        
        // Precondition: the fragment is shown as a dialog, so getDialog() returns the dialog whose
        // title this sets.
        getDialog().setTitle( R.string.dialog_complete_action );
        
        return view;
    }
    
    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        // Routes key presses to onKey before the dialog's own handling.
        getDialog().setOnKeyListener( this );
        super.onViewCreated( view, savedInstanceState );
    }

    @Override
    public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
    {
        // Returns false in every branch, so each key, Back included, falls through to the dialog's
        // default handling; a Back press that cancels the dialog reaches onCancel.
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            if ( event.getAction() == KeyEvent.ACTION_UP )
            {
                //Currently doing nothing with this
            }
            return false;
        }
        else
        {
            return false;
        }

    }
    
    @Override
    public void onCancel( DialogInterface dialog )
    {
        super.onCancel( dialog );
        if ( mResultReceiver != null )
        {
            // Sent with a null bundle, so the receiver must not expect the intent on cancel.
            mResultReceiver.send( Activity.RESULT_CANCELED, null );
        }
    }
    
    /**
     * For the given {@link Intent}, query the {@link PackageManager} and formulate a
     * {@link OptionModel} and {@link List} for the suitable {@link OptionModel} choices.
     * 
     * @param intent to query
     * @return potential options for specified {@link Intent}
     */
    public static List<OptionModel> getSelectableOptionsList( Intent intent )
    {
        List<OptionModel> mList = new ArrayList<OptionModel>();
        
        PackageManager manager = SelsafenApplication.getContext().getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, i.e. those an
        // implicit start of this intent could reach.
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY );
        
        String ownPackageName = SelsafenApplication.getContext().getPackageName();
        // The boolean extra "extra_is_vera_mail" decides whether this app appears in the list at
        // all.
        boolean isVeraMail = intent.getBooleanExtra("extra_is_vera_mail", false);
        
        for( ResolveInfo info : infos )
        {
            final String packageName = info.activityInfo.packageName;
            
            // Create a custom OptionModel entry for the Vera compose mail option
            if(packageName.equalsIgnoreCase(ownPackageName))
            {
                if(isVeraMail)
                {
                    final String activityName = JSComposeMailActivity.class.getName();
                    final String label = info.loadLabel( manager ).toString();
                    final Drawable icon = info.loadIcon(manager);
                    final OptionModel option = new OptionModel( packageName, activityName, label, icon );
                    mList.add( option );
                }
            }
            else
            {
                final String activityName = info.activityInfo.name;
                final String label = info.loadLabel( manager ).toString();
                final Drawable icon = info.loadIcon(manager);
                final OptionModel option = new OptionModel( packageName, activityName, label, icon);
                mList.add( option );
            }
        }
        
        return mList;
    }
    
    /**
     * One launchable choice; the adapter and the item-click handler read its public fields
     * directly.
     */
    public static class OptionModel implements Parcelable
    {
        
        
        public static final String TAG = OptionModel.class.getSimpleName();
        
        /**
         * The displayable title for the item.
         */
        public String label = null;
        
        /**
         * The package name of the application which will be launched.
         */
        public String packageName = null;
        
        /**
         * The activity name of the application which will be launched.
         */
        public String activityName = null;
        
        /**
         * The icon to be displayed with this option.
         */
        public Drawable icon = null;
        
        /**
         * Reads fields in the same order writeToParcel writes them: label, package, activity, then
         * the icon bitmap, which is wrapped in a new BitmapDrawable using the application's
         * resources.
         */
        public OptionModel( Parcel in )
        {
            label = in.readString();
            packageName = in.readString();
            activityName = in.readString();
            Bitmap bitmap = in.readParcelable(getClass().getClassLoader());
            icon = new BitmapDrawable(SelsafenApplication.getContext().getResources(), bitmap);
        }
        
        public OptionModel( String packageName, String activityName, String label, Drawable icon )
        {
            this.label = label;
            this.packageName = packageName;
            this.activityName = activityName;
            this.icon = icon;
        }
        
        @Override
        public void writeToParcel( Parcel dest, int flags )
        {
            dest.writeString(label);
            dest.writeString(packageName);
            dest.writeString(activityName);
            // Only the bitmap crosses the parcel, so the icon must be a BitmapDrawable when this
            // runs.
            Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
            dest.writeParcelable(bitmap, flags);
        }
        
        public static final Parcelable.Creator<OptionModel> CREATOR = new Parcelable.Creator<OptionModel>()
        {
            @Override
            public OptionModel createFromParcel( Parcel in )
            {
                return new OptionModel(in);
            }
            
            @Override
            public OptionModel[] newArray( int size )
            {
                return new OptionModel[size];
            }
        };
        
        @Override
        public int describeContents()
        {
            return 0;
        }

    }
    
    private class ApplicationsAdapter extends BaseAdapter
    {
        
        private List<OptionModel> mList = null;
        
        public ApplicationsAdapter( List<OptionModel> list )
        {
            this.mList = list;
        }
        
        @Override
        public int getCount()
        {
            // A null list reports zero items, so the grid is simply empty.
            if( mList != null )
            {
                return mList.size();
            }
            return 0;
        }
        
        @Override
        public Object getItem( int position )
        {
            return mList.get( position );
        }
        
        @Override
        public long getItemId( int position )
        {
            return position;
        }
        
        @SuppressLint("ResourceAsColor")
        @Override
        public View getView( int position, View convertView, ViewGroup parent )
        {
            
            // Reuses a recycled cell when the grid offers one and inflates a new cell otherwise;
            // either way both views are rebound to this position's option.
            if( convertView == null )
            {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.view_select_intent_cell, parent, false);
            }
            
            OptionModel option = mList.get( position );
            ImageView imageView = (ImageView) convertView.findViewById( R.id.imageView );
            imageView.setImageDrawable( option.icon );
            
            TextView textView = (TextView) convertView.findViewById( R.id.textView );
            textView.setText( option.label );
            
            return convertView;
        }
        
    }
    
}
