/*
 * Shows one kind of vehicle manual, chosen by an index in the fragment arguments. The user can
 * filter the list by keyword search, and a tapped entry opens as a PDF. initManuals reuses lists
 * cached in the shared RuntimeData store when the vehicle model and year match; otherwise
 * loadManuals asks VehicleManualsService, which reports back through onResult or onRequestFailed.
 * refreshManualsList then rebuilds the adapter from the store. For a tapped row, its link text
 * becomes a document URL that ManualUrlTask resolves off the main thread through fetchManualUrl
 * before PdfUtils opens it.
 */
package com.melneren.towners.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.core.ErrorHandler;
import com.melneren.towners.model.ManualsData;
import com.melneren.towners.model.ManualsRequestObject;
import com.melneren.towners.model.ManualsResponseObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.services.VehicleManualsService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.PdfUtils;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.Validator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

/**
 * Serves as the click listener for the search icon and the manual type title, and as the listener
 * that receives load results from VehicleManualsService.
 */
public class ManualsFragment extends Fragment implements View.OnClickListener, VehicleManualsService.ManualsListener
{

	// ########################## Members #############################

	private ListView manualsList;
	private TextView manualTypeView;
	private EditText searchField;
	private ImageView searchButton;
	private LinearLayout rootLayout;
	private RelativeLayout searchRow;
	/**
	 * An empty value means browse by type; any other value makes refreshManualsList show keyword
	 * results. It is stored with spaces replaced by %20.
	 */
	private String searchTerm = "";
	/**
	 * Set on the main thread when a row is tapped, before the task starts, and read by
	 * fetchManualUrl to choose how the redirect line is parsed.
	 */
	private boolean directLink;
	/**
	 * Owned by showProgress and hideProgress; ManualUrlTask keeps its own dialog separately.
	 */
	ProgressDialog progressDialog;
	private VehicleManualsService manualsService;
    private ArrayList<ManualsResponseObject> manuals;
    private ManualsAdapter manualsAdapter;
    private TextView emptyMessageView;
    /**
     * Non-null only between onAttach and onDetach, so the service callbacks use it to drop results
     * once the fragment is gone.
     */
    private Activity activity;
    /**
     * 0 owners manuals, 1 navigation manuals, 2 warranty guides, 3 recently viewed; -1 when the
     * argument is missing.
     */
    private int manualsTypeIndex;
    private Bundle arguments;
    /**
     * Assigned only for indices 0 to 2 in initManuals and sent with every request built by
     * loadManuals.
     */
    private String docType;

	// ########################### Initialization Methods #############################

	/**
	 * Inflates the layout and calls <code>initViews</code> to initialize
	 * the various views on the layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view itself.
		View view = inflater.inflate(R.layout.manuals_list_search_fragment, parent, false);

        // When this returns true, no view is wired up and no page view is sent; the bare inflated
        // layout is returned.
        if( !ToyotaAppUtils.restartIfStateLost(this.getActivity()) ) {

            // Stored first because initViews, initManuals and every analytics call below read it.
            arguments = getArguments();
			
			initViews(view);

            // The current vehicle and the manual type tag are recorded before the page view event
            // is sent.
            OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
			OmnitureValues.setsManualType(arguments.getString("manualTypeForTag", ""));
			AnalyticsTracker.sendPageView("GB", getActivity());
        }
		return view;
	}

    @Override
    public void onRequestFailed() {
        // Ignored after detachment, as in onResult.
        if( activity != null ) {
            // Hides the load spinner and shows the SSL error message in a non-cancelable alert
            // with no title.
            hideProgress();
            ToyotaAppUtils.showAlertDialog(getActivity(), "", getString(R.string.msg_ssl_error), null, null, null, null, false);
        }
    }

    /*
    Applies typefaces to all edit texts, text views and buttons in the layout, recursively
    */
    private void applyTypefaces(ViewGroup layout){
		// The checks run in order and each can overwrite the last. An EditText is also a TextView,
		// so it ends with font 1. A Button ends with font 2 because its check runs after the
		// TextView one. Nested groups are handled recursively.
		for(int i=0; i<layout.getChildCount(); i++) {
			if(layout.getChildAt(i) instanceof EditText) ((EditText)layout.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(getActivity(), 2));
			if(layout.getChildAt(i) instanceof TextView) ((TextView)layout.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
			if(layout.getChildAt(i) instanceof Button) ((Button)layout.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(getActivity(), 2));
			if(layout.getChildAt(i) instanceof ViewGroup) applyTypefaces((ViewGroup)layout.getChildAt(i));
		}
	}

    private void loadManuals(String model, String year, String searchTerm) {
        // The spinner stays up until onResult or onRequestFailed calls hideProgress.
        showProgress("Manual");

        ManualsRequestObject requestObject = new ManualsRequestObject();

        // Spaces are encoded as %20, the same form initManuals compares against the stored
        // selected model.
        requestObject.setModel(model.replaceAll(" ", "%20"));
        requestObject.setYear(year);
        requestObject.setDocType(docType);
        requestObject.setKeyword(searchTerm);

        // A new service is built for each load, with this fragment as the listener that receives
        // the result.
        manualsService = new VehicleManualsService(getActivity(), this, requestObject);
        manualsService.loadManuals();

    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
		{

			// The IME search key follows the same path as tapping the search icon, so validation
			// and loading stay in onClick. Every action returns true and is consumed.
			if (actionId == EditorInfo.IME_ACTION_SEARCH)
			{
				hideKeyboard();
				view.clearFocus();
				if (searchButton != null)
					searchButton.performClick();
			}
			return true;
		}
	};

	private void hideKeyboard()
	{
		// Does nothing while the fragment is detached.
		if (getActivity() !=  null )
		{
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private TextWatcher searchTextWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// The search icon is visible only while the validator returns the success string for
			// the current text.
			String error = Validator.validateManualSearch(getActivity(),searchField.getText().toString());
			if (error.equals(getResources().getString(R.string.success)))
			{
				searchButton.setVisibility(View.VISIBLE);
			} else
				searchButton.setVisibility(View.GONE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable e)
		{
			// Clearing the field resets the keyword and redraws the list for the type index from
			// the store, with no network call.
			if (e != null && e.length() == 0)
			{
				searchTerm = "";
				refreshManualsList();
			}
		}
	};

	/**
	 * Initializes various views's properties and listeners.
	 */
	private void initViews(View view)
	{
		rootLayout = (LinearLayout) view.findViewById(R.id.llRoot);
		manualsList = (ListView) view.findViewById(R.id.lstSelectedTypeManuals);
		manualTypeView = (TextView) view.findViewById(R.id.txtSelectedManualType);

        // The type name from the arguments has its underscores turned into spaces before it is
        // rendered as HTML; the row click handler reverses this for tracking.
        String type = arguments.getString("selectedManualsType", "").replace("_", " ");
        manualTypeView.setText(Html.fromHtml(""+type));
		com.appdynamics.eumagent.runtime.i.a(manualTypeView, this);

		searchRow = (RelativeLayout) view.findViewById(R.id.rl_search);
		searchField = (EditText) view.findViewById(R.id.edtSearchFilter);
		searchField.setOnEditorActionListener(editorActionListener);

		searchButton = (ImageView) view.findViewById(R.id.imgSearchManuals);
		com.appdynamics.eumagent.runtime.i.a(searchButton, this);
		emptyMessageView = (TextView) view.findViewById(R.id.txtManualsErrMessage);

		// The list, field and icon stay hidden until refreshManualsList shows them. When
		// initManuals starts a load, that happens only once onResult reports success.
		manualsList.setVisibility(View.GONE);
		searchField.setVisibility(View.GONE);
		searchButton.setVisibility(View.GONE);
		manualsList.setNestedScrollingEnabled(true);

		applyTypefaces(rootLayout);
		// Applied after the recursive pass, so the title ends with font 2 instead of font 1.
		manualTypeView.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 2));

		initManuals();

		
		searchField.addTextChangedListener(searchTextWatcher);
	}

	private void initManuals()
	{
		// Without arguments the index is -1, which skips the per-type branch below.
		if (arguments != null){
			manualsTypeIndex = arguments.getInt("selectedManualsTypeIndex", -1);
        } else {
			manualsTypeIndex = -1;
		}
		String modelName = getArguments().getString("vehicleModel");
        String yearName = getArguments().getString("vehicleYear");
        ManualsData manualsData = RuntimeData.getInstance().getManualsData();

        // For indices 0 to 2, picks the document type and the cached list. A mismatch in model or
        // year clears the store and reloads. Example: model "Alpha Beta" is compared as
        // "Alpha%20Beta" against the stored selection. A missing list for a matching vehicle also
        // triggers a load. Both cases return early, so no refresh runs yet.
        if( manualsTypeIndex != -1 && manualsTypeIndex < 3 ) {
            if( manualsTypeIndex == 0 ) {
                docType = getActivity().getString(R.string.manual_type_om);
                manuals = manualsData.getOwnersManuals();
            } else if( manualsTypeIndex == 1 ) {
                docType = getActivity().getString(R.string.manual_type_omnav);
                manuals = manualsData.getNavigationManuals();
            } else if( manualsTypeIndex == 2 ) {
                docType = getActivity().getString(R.string.manual_type_omms);
                manuals = manualsData.getWarrantyGuides();
            }
            if( !modelName.replaceAll(" ", "%20").equals(manualsData.getSelectedModel()) ||
                    !yearName.equals(manualsData.getSelectedYear()) ) {
                // Dropping the stored data keeps the previous vehicle's lists from being shown
                // while the new load runs.
                RuntimeData.getInstance().setManualsData(null);
                loadManuals(modelName, yearName, searchTerm);
                return;
            }
            if( manuals == null ) {
                loadManuals(modelName, yearName, searchTerm);
                return;
            }
        } else if( !modelName.replaceAll(" ", "%20").equals(manualsData.getSelectedModel()) ||
                !yearName.equals(manualsData.getSelectedYear()) ) {

            RuntimeData.getInstance().setManualsData(null);
        }
		refreshManualsList();
	}

	private void refreshManualsList()
	{
		// The search controls are shown first; the branches below hide them again for recently
		// viewed manuals or when no list exists.
		searchRow.setVisibility(View.VISIBLE);
		searchField.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.VISIBLE);
		manualsList.setVisibility(View.VISIBLE);

		// A non-empty keyword takes priority over the type index and shows the keyword search
		// results from the store.
		if (!searchTerm.equals("")) {
            manuals = RuntimeData.getInstance().getManualsData().getKeywordSearchManuals();
        } else {
            switch( manualsTypeIndex) {
                case 0:
                    manuals = RuntimeData.getInstance().getManualsData().getOwnersManuals();
                    break;
                case 1:
                    manuals = RuntimeData.getInstance().getManualsData().getNavigationManuals();
                    break;
                case 2:
                    manuals = RuntimeData.getInstance().getManualsData().getWarrantyGuides();
                    break;
                case 3:
                    manuals = RuntimeData.getInstance().getManualsData().getRecentlyViewedManuals();
                    searchField.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                    searchRow.setVisibility(View.GONE);
                    break;
            }
        }
        // There are three outcomes. A non-empty list gets a new adapter and a row click handler.
        // An empty list shows the empty message with a P17 page view. A null list hides the search
        // controls and raises the empty message above the list.
        if( manuals != null ) {
            if( manuals.size() > 0 ) {
                manualsAdapter = new ManualsAdapter(getActivity(),
                        R.layout.manuals_list_item, android.R.id.text1, manuals);
                manualsList.setAdapter(manualsAdapter);
                emptyMessageView.setVisibility(View.GONE);
                com.appdynamics.eumagent.runtime.i.a(manualsList, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The row views come from the layout the adapter inflated; the link view
                        // holds the raw link text of the manual.
                        TextView txtLink = (TextView)view.findViewById(R.id.txtManualLink);
                        TextView txtTitle = (TextView)view.findViewById(R.id.txtManualTitle);

                        OmnitureValues.setsManualType(manualTypeView.getText().toString().replace(" ", "_"));
                        OmnitureValues.setsManualName( txtTitle.getText().toString() );
                        OmnitureValues.setsManualType(arguments.getString("manualTypeForTag", ""));
                        AnalyticsTracker.sendLinkEvent("GB1", getActivity());

                        // Drops a fixed-length prefix from the link text and splits the rest on
                        // '&' into key=value parts.
                        String[] manualInfo = txtLink.getText().toString().substring(63).split("&");
                        // A link counts as direct when its text contains "href" but not "dir";
                        // fetchManualUrl reads this flag.
                        directLink = txtLink.getText().toString().contains("href") && txtLink.getText().toString().indexOf("dir") < 0;

                        StringBuilder buffer = new StringBuilder();
                        buffer.append(ApiEndpoints.prodBaseUrl + "/t3Portal/document");
                        // Parts that contain "locale" are appended whole as query parameters: the
                        // first with '?', later ones with '&'. Other parts add only their value
                        // after '=' as a path segment. Example: parts a=x, b=y and locale=en give
                        // base/t3Portal/document/x/y?locale=en.
                        for (String argument : manualInfo) {
                            buffer.append(argument.contains("locale") ? (buffer.toString().contains("?") ? "&" : "?") : "/")
                                    .append(argument.contains("locale") ? argument : argument.split("=")[1]);
                        }

                        // The manual is added to the recently viewed list once; contains relies on
                        // the equals of ManualsResponseObject. Index 3 displays this list.
                        if( !RuntimeData.getInstance().getManualsData().getRecentlyViewedManuals().contains(manualsAdapter.getManual(position))) {
                            RuntimeData.getInstance().getManualsData().getRecentlyViewedManuals().add(manualsAdapter.getManual(position));
                        }

                        // The task receives two strings: the title first, then the built URL.
                        if (ToyotaAppUtils.isNetworkConnected(getActivity()))
                            new ManualUrlTask().execute(new String[]{txtTitle.getText().toString(), buffer.toString()});
                        else {
                            ErrorHandler.getInstance(getActivity()).handleError(getActivity(), ErrorHandler.WARNING_DIALOG, getResources().getString(R.string.no_network_connection_desc));
                        }
                    }
                });
            } else {
                OmnitureValues.setsSearchTerm(searchTerm);
                OmnitureValues.setsManualType(arguments.getString("manualTypeForTag", ""));
                AnalyticsTracker.sendPageView("P17", getActivity());
                emptyMessageView.setText(getResources().getString(R.string.empty_manuals_list));
                manualsList.setVisibility(View.GONE);
                emptyMessageView.setVisibility(View.VISIBLE);
            }

        } else {
            OmnitureValues.setsSearchTerm(searchTerm);
            OmnitureValues.setsManualType(arguments.getString("manualTypeForTag", ""));
            AnalyticsTracker.sendPageView("P17", getActivity());
            searchField.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            emptyMessageView.setText(getResources().getString(R.string.empty_manuals_list));
            emptyMessageView.bringToFront();
        }
	}

	// ########################## OnClickListener Methods ###########################

	@Override
	public void onClick(View view)
	{
		// Clicks on the search icon and on the manual type title both arrive here.
		switch (view.getId())
		{
		case R.id.imgSearchManuals:
			// The keyword is trimmed, space-encoded and recorded for tracking before it is
			// validated. Validation checks the raw field text.
			searchTerm = searchField.getText().toString().trim().replace(" ", "%20");
			OmnitureValues.setsManualType(arguments.getString("manualTypeForTag", ""));
			OmnitureValues.setsSearchTerm(searchTerm);
			AnalyticsTracker.sendLinkEvent("C45", getActivity());

			String error = Validator.validateManualSearch(getActivity(),searchField.getText().toString());
			if (!error.equals(getResources().getString(R.string.success)))
			{
				// On invalid text the error appears on the field and the icon is hidden; the
				// watcher shows the icon again once the text passes.
				searchField.setError(error);
				searchButton.setVisibility(View.GONE);
				searchField.addTextChangedListener(searchTextWatcher);
			} else
			{
				if (ToyotaAppUtils.isNetworkConnected(getActivity())) {
                    // The search uses the model and year stored with the current manuals data
                    // rather than the fragment arguments.
                    loadManuals(
                            RuntimeData.getInstance().getManualsData().getSelectedModel(),
                            RuntimeData.getInstance().getManualsData().getSelectedYear(),
                            searchTerm);
                } else {
                    ErrorHandler.getInstance(getActivity()).handleError(getActivity(), ErrorHandler.WARNING_DIALOG, getResources().getString(R.string.no_network_connection_desc));
                }
			}
			break;
		case R.id.txtSelectedManualType:
			// Tapping the title goes back to the manuals menu: it shows the parent fragment's
			// static menu layout, hides its container and pops this fragment off the back stack.
			OmnitureValues.setsManualType(arguments.getString("manualTypeForTag", "") + ":Collapse");
			AnalyticsTracker.sendLinkEvent("C44", getActivity());
			VehicleManualsFragment.menuLayout.setVisibility(View.VISIBLE);
			VehicleManualsFragment.containerLayout.setVisibility(View.GONE);
            getFragmentManager().popBackStack();
			break;
        }
    }


	// ########################## Helper Methods ###########################

	//Task to retrieve the correct manual real URL using the one provided in the response
    public class ManualUrlTask extends AsyncTask
	{

		private ProgressDialog progressDialog;
        private String manualTitle;

        //Runs on the background thread and resolves the manual URL
        protected String resolveUrl(String... strings) {
            // Set on the background thread and read in onPostExecute; AsyncTask makes the value
            // visible to the main thread.
            manualTitle = strings[0];

            return fetchManualUrl(strings[1]);
		}

		//This function is called after the previous one finished and handles the opening of the pdf
        protected void openManual(String result)
		{
			super.onPostExecute(result);
            // A null result covers every failure in fetchManualUrl and produces a toast instead of
            // opening a PDF.
            progressDialog.dismiss();
			if (result != null)
                PdfUtils.openPdfWithFallback(getActivity(), manualTitle, result);
            else
            	Toast.makeText(getActivity(), "Manual not found", Toast.LENGTH_LONG).show();
		}

		@Override
		protected Object doInBackground(Object[] strings) {
			// The cast holds because execute was passed a String[], which becomes the varargs
			// array itself.
			return resolveUrl((String[])strings);
		}

		@Override
		protected void onPostExecute(Object o) {
			openManual((String)o);
		}

		//Show progress dialog
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Not cancelable, so it stays up until openManual dismisses it.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Processing...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	public String fetchManualUrl(String manualServerUrl)
	{
		HttpsURLConnection connection = null;
		BufferedReader reader = null;
		try
		{
			URL manualServerUrlObject = new URL(manualServerUrl);
            connection = (HttpsURLConnection) manualServerUrlObject.openConnection();
			reader = new BufferedReader(new InputStreamReader(com.appdynamics.eumagent.runtime.i.d(connection)));
			String inputLine;
			StringBuffer responseStringBuffer = new StringBuffer();
			// Only the first line that contains "location" is kept; the rest of the response is
			// not read.
			while ((inputLine = reader.readLine()) != null)
			{
				if (inputLine.contains("location"))
				{
					responseStringBuffer.append(inputLine);
					break;
				}
			}
			String htmlString = responseStringBuffer.toString().trim();

			StringBuilder filteredUrl = new StringBuilder();
			boolean start = false;

			// Keeps every character after the first double quote and skips any later quotes.
			// Example: window.location="/p/doc.pdf"; becomes /p/doc.pdf; and the final character
			// is cut below.
			for ( char charUnit : htmlString.toCharArray() )
			{
				if ( charUnit == '"' )
				{
					start = true;
				} else if ( start ) {
					filteredUrl.append(charUnit);
				}
			}

			// A direct link takes the second quoted piece of the text after the first '>'.
			// Example: <p>location: <a href="/p/doc.pdf"> yields /p/doc.pdf. Otherwise the
			// filtered text loses its last character. Either result is prefixed with the base URL.
			if( directLink ) {
				inputLine = ApiEndpoints.prodBaseUrl + htmlString.split(">")[1].split("\"")[1];
			} else {
				inputLine = ApiEndpoints.prodBaseUrl + filteredUrl.substring(0, filteredUrl.length() - 1);
			}

			return inputLine;

		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		} finally {
			// The reader is closed and the connection disconnected on every path, including after
			// an early return.
			try {
				if (reader != null) reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null) connection.disconnect();
		}
	}

    @Override
    public void onResult(int result) {

        // activity is set only while attached. A result arriving before attachment or after
        // detachment is ignored.
        if( activity != null ) {
            hideProgress();
            // The result is a string resource id; only the success id refreshes the list from the
            // store.
            if (result == R.string.success) {
                refreshManualsList();
            } else {
                searchField.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                emptyMessageView.setText(getResources().getString(R.string.error_default));
                emptyMessageView.bringToFront();
                OmnitureValues.setsManualType(arguments.getString("manualTypeForTag", ""));
                AnalyticsTracker.sendPageView("P17", getActivity());
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Together with onDetach, this keeps the field non-null exactly while the fragment is
        // attached.
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * Caches the three row views and is stored as the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    static class ManualRowHolder {
        TextView titleView;
        TextView linkView;
        TextView counterView;
    }

    public class ManualsAdapter extends ArrayAdapter {
        private Context context;
        private int layoutId;
        private ArrayList<ManualsResponseObject> manuals;
        /**
         * Rows alternate colors by position: row 0 is white, row 1 is light grey, row 2 is white
         * again.
         */
        private int colors[] = { Color.parseColor("#FFFFFF") , Color.parseColor("#F6F6F6") };

        public ManualsAdapter(Context context, int layoutResourceId, int textViewResId, ArrayList<ManualsResponseObject> manuals ) {
            super(context, layoutResourceId, textViewResId, manuals);
            this.context = context;
            this.layoutId = layoutResourceId;
            this.manuals = manuals;
        }

        /**
         * Reads from the same list the adapter was built with; the row click handler uses it to
         * record recently viewed manuals.
         */
        public ManualsResponseObject getManual(int position) {
            return manuals.get(position);
        }

        @Override
        public int getCount() {
            return manuals.size();
        }

        @Override
        public Object getItem(int position) {
            return getManual(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is created on each call but is replaced by the cached one when a row
            // is recycled.
            ManualRowHolder holder = new ManualRowHolder();
            if(convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(layoutId, parent, false);

                holder.counterView = (TextView) convertView.findViewById(R.id.txtCounter);
                holder.titleView = (TextView) convertView.findViewById(R.id.txtManualTitle);
                holder.linkView = (TextView) convertView.findViewById(R.id.txtManualLink);

                convertView.setTag(holder);
            } else {
                holder = (ManualRowHolder)convertView.getTag();
            }

            holder.titleView.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
            holder.counterView.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 2));

            holder.titleView.setText(manuals.get(position).title);
            holder.linkView.setText(manuals.get(position).link);
            // The counter is 1-based: position 0 shows 1.
            holder.counterView.setText(String.valueOf(position + 1));

            convertView.setBackgroundColor(colors[position % colors.length]);

            return convertView;
        }
    }

    public void showProgress(String title) {
        // Each call creates a new dialog and stores it in the field hideProgress dismisses. A
        // failure to show is printed and otherwise ignored.
        progressDialog = new ProgressDialog(getActivity());
        if (!progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage("Please wait");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideProgress() {
        // Does nothing when no dialog exists or it is not showing; any exception from dismiss is
        // swallowed.
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {

        }
    }
}
