/*
 * Shows the current customer's stored glovebox documents as swipeable pages with a circle page
 * indicator, and coordinates editing and photo capture for them. Documents are loaded from
 * GloveBoxStore by the current user's customer ID in onViewCreated and again in reloadDocuments,
 * and each load replaces the list field and, when non-empty, the pager adapter built over it; the
 * empty-state text replaces the pager when nothing is stored. The adapter reports edit mode
 * through onEditEnabled and onEditDisabled, which swap the button states, and photo results arrive
 * through onPhotoResult, which decodes, rotates and downsizes the bitmap before handing it to the
 * adapter. The edit button saves the current page and document in RuntimeData before opening the
 * edit activity, and onResume reloads when RuntimeData.mReloadDocuments is set. Views are looked
 * up in onCreateView, so it must run before onViewCreated and onResume touch them.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.ToyotaApplication;
import com.melneren.towners.db.GloveBoxStore;
import com.melneren.towners.model.MyGloveBoxDocument;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ImageToast;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class GloveboxFragment extends Fragment implements View.OnClickListener, Refreshable, MyGloveBoxPagerAdapter.EditStateListener, PhotoSourceDialog.PhotoResultCallback
{
	private MyGloveBoxViewPager pagerView;
	private MyGloveBoxPagerAdapter adapter;
	private CirclePageIndicator pageIndicator;
	private TextView emptyView;
	public GloveboxFragment self = this;
	/**
	 * Set only in onCreateView when the host is a HomeActivity; used as the adapter's context, the
	 * owner of the add-document activity and the parent of error alerts.
	 */
	private HomeActivity hostActivity;
	/**
	 * Replaced, not mutated, by each load from the store; the empty starting list is what the
	 * first adapter in onCreateView is built over.
	 */
	private ArrayList<MyGloveBoxDocument> documents = new ArrayList<MyGloveBoxDocument>();
	private Button editButton;
	private Button confirmButton;
	private ImageButton backButton;
	private ImageButton addButton;
	/**
	 * Read from the "loadLast" argument and consumed once by onResume, which then clears it.
	 */
	private boolean loadLastPage;
	/**
	 * Recomputed from the pager's current item before each use, so it never outlives a page
	 * change.
	 */
	private int selectedIndex = 0;

	private PageChangeListener pageListener = new PageChangeListener();

	@SuppressLint("InflateParams")
	private void setupActionBar()
	{
		ActionBar actionBar = this.getActivity().getActionBar();
		View customNav = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.myglovebox_edit_actionbar, null);
		backButton = (ImageButton) customNav
				.findViewById(R.id.btnGloveboxBack);
		i.a(backButton,this);

		actionBar.setCustomView(customNav);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	/**
	 * Reads the MediaStore DATA column for the URI; returns null when the query gives no cursor or
	 * no row, so onPhotoResult can fall back to the URI's own path, and returns a single space for
	 * a null URI.
	 */
	public String getPathFromUri(Uri contentUri)
	{
		if (contentUri != null)
		{
			String[] filePathColumn =
			{ MediaStore.Images.Media.DATA };
			Cursor cursor = this.getActivity().managedQuery(contentUri,
					filePathColumn, null, null, null);
			if (cursor == null)
				return null;
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (!cursor.moveToFirst())
				return null;
			return cursor.getString(column_index);
		}
		else
		{
			return " ";
		}
	}

	@Override
	public void onEditEnabled()
	{
		if (editButton != null)
		{
			editButton.setVisibility(View.GONE);
		}
		if (addButton != null)
		{
			addButton.setEnabled(false);
		}
		if (backButton != null)
		{
			backButton.setEnabled(false);
		}
		if (confirmButton != null)
		{
			confirmButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPhotoResult(int requestType, Intent result)
	{
		// Requests a collection before decoding a full-size photo.
		System.gc();
		Bitmap bm = null;

		// No result data means the camera wrote the photo to the temp file.
		if (result == null)
		{
			// Scans the external storage root for tempPhoto.jpg, the EXTRA_OUTPUT file named by
			// the camera intents in PhotoSourceDialog; if it is absent nothing changes.
			File f = new File(Environment.getExternalStorageDirectory()
					.toString());
			boolean exists = false;
			for (File temp : f.listFiles())
			{
				if (temp.getName().equals("tempPhoto.jpg"))
				{
					f = temp;
					exists = true;
					break;
				}
			}

			if (!exists)
			{
				return;
			}

			try
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				bm = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
				if (bm == null)
				{
					return;
				}
				Matrix matrix = new Matrix();
				// Rotates by the angle getImageRotation reports for the file, creating a new
				// bitmap with the rotation applied.
				matrix.postRotate(ToyotaAppUtils.getImageRotation(f
						.getAbsolutePath()));
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
						bm.getHeight(), matrix, false);
			}
			catch (OutOfMemoryError e)
			{
				// If decodeFile ran out of memory bm is still null and the method returns below;
				// if only createBitmap did, bm keeps the unrotated decode and processing continues
				// after the alert.
				Resources res = getResources();
				ToyotaAppUtils
						.showErrorAlert(
								hostActivity,
								res.getString(R.string.glovebox_title),
								res.getString(R.string.error_out_of_memory));
			}

			if (bm == null)
			{
				return;
			}
			// Deleting the temp file means a later camera result that wrote nothing finds no stale
			// photo and returns early.
			if (f != null)
			{
				try
				{
					f.delete();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		// They picked a photo from the gallery.
		else
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			Uri uri = result.getData();

			if (uri == null)
				return;

			// MediaStore path first; when that gives null, the URI's own path is used.
			String path = getPathFromUri(uri);

			if (path == null)
				path = uri.getPath();

			if (path != null)
			{
				BitmapFactory.Options opts = new BitmapFactory.Options();
				Bitmap mybitmap = BitmapFactory.decodeFile(path, opts);
				if (mybitmap == null)
					return;
				Matrix mat = new Matrix();
				mat.postRotate(ToyotaAppUtils.getImageRotation(path));
				bm = Bitmap.createBitmap(mybitmap, 0, 0,
						mybitmap.getWidth(), mybitmap.getHeight(), mat, false);
			}
		}
		if (bm == null)
			return;
		
		// Only oversized images are scaled: 3000x2000 goes through scaleBitmapToWidth, while
		// 1280x720 is left as is.
		if(bm.getWidth() > 1280 || bm.getHeight() > 1280)
		{
			bm = ToyotaAppUtils.scaleBitmapToWidth(getActivity(), bm);
		}
				
		// 101 and 103 fill the front image; 102 and 104 fill the back image and reveal its page.
		// Any other code drops the bitmap.
		switch(requestType)
		{
			case 101:
			case 103:
			{
				adapter.setFrontImage(bm);
				break;
			}
			case 102:
			case 104:
			{
				adapter.setBackImage(bm);
				adapter.showSecondPhoto();
				break;
			}
		}
	}

	@Override
	public void refresh()
	{

	}

	@Override
	public void onEditDisabled()
	{
		if (editButton != null)
		{
			editButton.setVisibility(View.VISIBLE);
		}
		if (addButton != null)
		{
			addButton.setEnabled(true);
		}
		if (backButton != null)
		{
			backButton.setEnabled(true);
		}
		if (confirmButton != null)
		{
			confirmButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the adapter from a fresh store load and restores the page saved by the edit button;
	 * with no documents the empty view replaces the pager and editing is disabled.
	 */
	public void reloadDocuments()
	{
		String customerID = RuntimeData.getInstance().getCurrentUser()
				.getmCustomerId();
		documents = GloveBoxStore.getInstance(getActivity()).loadDocuments(
				customerID);

		if (documents != null && documents.size() > 0)
		{
			if (editButton != null)
			{
				editButton.setEnabled(true);
			}
			emptyView.setVisibility(View.GONE);
			pagerView.setVisibility(View.VISIBLE);
			pageIndicator.setVisibility(View.VISIBLE);
			adapter = new MyGloveBoxPagerAdapter(hostActivity, documents, this);
			adapter.setListener(this);
			pagerView.setAdapter(adapter);
			
			// Return to the page of the document that was last edited
			final int set_position = RuntimeData.getInstance().getCurrentEditDocPosition();

			// -1 means no saved page and 0 is already the pager's first page, so only positive
			// positions need a jump.
			if(set_position > 0)
			{
				pagerView.setCurrentItem(set_position);
			}
		}
		else
		{
			if (editButton != null)
			{
				editButton.setEnabled(false);
			}
			emptyView.setVisibility(View.VISIBLE);
			pagerView.setVisibility(View.GONE);
			pageIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * Writes the adapter's name, notes and both images into the document at selectedIndex, keeping
	 * its original date. selectedIndex is taken from the pager's current page.
	 */
	public boolean saveEditedDocument()
	{
		if (documents == null)
			return false;
		
		if (documents.size() < 1)
			return false;
		
		String newDocumentName = adapter.getName2();
		String newNotes = adapter.getNotes2();
		// Taken from the pager so the save hits the page the user is looking at.
		selectedIndex = pagerView.getCurrentItem();
		MyGloveBoxDocument selectedDocument = documents.get(selectedIndex);

		ContentValues values = new ContentValues();
		values.put("docname", newDocumentName);
		values.put("docnotes", newNotes);
		values.put("docdate", selectedDocument.getDate());

		ByteArrayOutputStream out1 = new ByteArrayOutputStream();
		ByteArrayOutputStream out2 = new ByteArrayOutputStream();
		byte[] edited_image1 = null;
		byte[] edited_image2 = null;

		Bitmap bm1 = adapter.getFrontImage();
		Bitmap bm2 = adapter.getBackImage();

		// Stage the images for database insertion, works for both front and back images or either or neither
		if (bm1 != null)
		{
			// Each image is JPEG at quality 80; a missing image leaves its array null, so that
			// column is written as null.
			bm1.compress(Bitmap.CompressFormat.JPEG, 80, out1);
			edited_image1 = out1.toByteArray();
		}
		if (bm2 != null)
		{
			bm2.compress(Bitmap.CompressFormat.JPEG, 80, out2);
			edited_image2 = out2.toByteArray();
		}

		values.put("imageone", edited_image1);
		values.put("imagetwo", edited_image2);

		// A result above zero counts as success; the list is then reloaded and the adapter
		// notified.
		long result = GloveBoxStore.getInstance(getActivity()).updateDocument(values,selectedDocument.getDocID());

		// Reload the documents after a successful update
		if (result > 0)
		{
			String customerID = RuntimeData.getInstance().getCurrentUser()
					.getmCustomerId();
			documents = GloveBoxStore.getInstance(getActivity())
					.loadDocuments(customerID);
			adapter.notifyDataSetChanged();
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_edit_doc_accept:
		{			
			// Only confirm when the edited document is valid
			if (!adapter.isValid())
				return;
			
			if (saveEditedDocument())
			{
				ImageToast toast = new ImageToast(hostActivity,R.drawable.icn_check_mark);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			// reloadDocuments runs before the position reset below, so it still restores any page
			// saved by an earlier edit-button press.
			pagerView.setPagingEnabled(true);
			adapter.exitEditMode();
			reloadDocuments();
			break;
		}
		case R.id.btnGloveboxEditDocument:
		{			
			AnalyticsTracker.sendLinkEvent("R1", this.getActivity());
			
			if(documents == null)
				return;
			
			if(documents.size() < 1)
				return;
			
			// Saved so reloadDocuments can return to this page after the edit activity finishes.
			selectedIndex = pagerView.getCurrentItem();

			// Save the page position for re-display later
			RuntimeData.getInstance().setCurrentEditDocPosition(selectedIndex);
			
			RuntimeData.getInstance().setmSelectedGLoveBoxDocument(documents.get(selectedIndex));
			
			Intent new_intent = new Intent(getActivity(), EditMyGloveBoxDocumentActivity.class);
			this.startActivity(new_intent);
			getActivity().overridePendingTransition(R.anim.right_to_left,R.anim.no_anim);
			return;
		}
		case R.id.btnGloveboxBack:
		{
			AnalyticsTracker.sendLinkEvent("R2", this.getActivity());
			// While editing, back leaves edit mode and re-sets the adapter to redraw the pages;
			// otherwise the fragment is popped and the host refreshes its drawer.
			if(adapter.isEditing())
			{
				adapter.exitEditMode();
				pagerView.setAdapter(adapter);
			}
			else
			{
				this.getActivity().getFragmentManager().popBackStack();
				((HomeActivity)this.getActivity()).onDrawerRefresh();
			}
			break;
		}
		default:
			return;
		}
		// Reset the saved page position
		RuntimeData.getInstance().setCurrentEditDocPosition(-1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		Bundle args = this.getArguments();
		loadLastPage = args.getBoolean("loadLast");

		View fragment = inflater.inflate(R.layout.fragment_myglovebox_viewpager, container,false);

		if (!ToyotaAppUtils.restartIfStateLost(this.getActivity()))
		{
			AnalyticsTracker.sendPageView("R", getActivity());
			Activity activity = this.getActivity();
			if (activity instanceof HomeActivity)
			{
				hostActivity = (HomeActivity) activity;
				hostActivity.setActivityResultListener(this);
				hostActivity.setTitle("Glovebox");
			}

			this.setupActionBar();

			emptyView = (TextView) fragment.findViewById(R.id.tv_no_document);

			pagerView = (MyGloveBoxViewPager) fragment.findViewById(R.id.document_pager);
			pagerView.setOnPageChangeListener(pageListener);

			// Built over the still-empty list; onViewCreated replaces it once documents are
			// loaded.
			adapter = new MyGloveBoxPagerAdapter(hostActivity, documents, this);
			pageIndicator = (CirclePageIndicator) fragment.findViewById(R.id.document_page_indicator);
			pageIndicator.setMinimumHeight(100);
			pageIndicator.setMinimumWidth(100);
			pageIndicator.setFillColor(getResources().getColor(R.color.tab_color_unselected));
			pageIndicator.setStrokeColor(getResources().getColor(R.color.gray));//Color for the circle border
			pageIndicator.setPageColor(getResources().getColor(R.color.gray));

			addButton = (ImageButton) fragment.findViewById(R.id.btnAddDocument);

			i.a(addButton,new View.OnClickListener()
			{
				public void onClick(View v)
				{
					AnalyticsTracker.sendLinkEvent("R4", getActivity());
					Intent intent = new Intent(getActivity(),MyGloveboxNewDocumentActivity.class);
					// Started from the host activity with request code 12001, so the result is
					// delivered to the activity rather than this fragment.
					hostActivity.startActivityForResult(intent, 12001);
					getActivity().overridePendingTransition(
							R.anim.right_to_left, R.anim.no_anim);
				}
			});

			editButton = (Button) fragment.findViewById(R.id.btnGloveboxEditDocument);
			i.a(editButton,this);
		}
		return fragment;
	}

	@Override
	public void onDestroy()
	{
		((HomeActivity) this.getActivity()).setupActionBar();
		// When we leave this view, make sure to force it to start at page 1
		RuntimeData.getInstance().setCurrentEditDocPosition(-1);
		// Created but never run; the database is closed in onPause
		Runnable r = new Runnable()
		{
			@Override
			public void run()
			{
				GloveBoxStore.getInstance(getActivity()).closeDatabase();
			}
		};
		super.onDestroy();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		((ToyotaApplication) this.getActivity().getApplication())
				.clearLastActive();
	}

	@Override
	public void onPause()
	{

		super.onPause();
		((ToyotaApplication) this.getActivity().getApplication())
				.cancelIdleTask();
		((ToyotaApplication) this.getActivity().getApplication())
				.recordLastActive();
		GloveBoxStore.getInstance(getActivity()).closeDatabase();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		//Refresh ourselves if we were edited
		if(RuntimeData.getInstance().mReloadDocuments)
		{
			reloadDocuments();
			RuntimeData.getInstance().mReloadDocuments = false;
		}
		
		if (!ToyotaAppUtils.restartIfStateLost(this.getActivity()))
		{
			ToyotaApplication app = (ToyotaApplication) this.getActivity().getApplication();
			app.checkSessionTimeout(this);
			app.scheduleIdleTask();

			if (documents != null && documents.size() > 0) {
				emptyView.setVisibility(View.GONE);
				pagerView.setVisibility(View.VISIBLE);
				pageIndicator.setVisibility(View.VISIBLE);
			}
			else {
				emptyView.setVisibility(View.VISIBLE);
				pagerView.setVisibility(View.GONE);
				pageIndicator.setVisibility(View.GONE);
			}
			
			if(documents != null && documents.size() >= 1)
			{
				if (editButton != null)
				{
					editButton.setEnabled(true);
				}
			}
			else
			{
				if (editButton != null)
				{
					editButton.setEnabled(false);
				}
			}
			
			// Jump to the last page once when asked to
			if(documents != null && documents.size() > 1 && loadLastPage)
			{
				pagerView.setCurrentItem(documents.size());
				loadLastPage = false;
			}
		}
	}
	
	@Override
	public void onStart()
	{
		i.a(this);
		super.onStart();
	}

	@Override
	public void onStop()
	{
		i.b(this);
		super.onStop();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		if (documents == null)
		{
			documents = new ArrayList<MyGloveBoxDocument>();
		}
		else
		{
			documents.clear();
		}
		String customerID = RuntimeData.getInstance().getCurrentUser().getmCustomerId();
		if (customerID != null)
		{
			documents = GloveBoxStore.getInstance(getActivity()).
					loadDocuments(customerID);
		}
		
		if(documents != null && documents.size() >= 1)
		{
			adapter = new MyGloveBoxPagerAdapter(hostActivity, documents, this);
			adapter.setListener(this);
			pagerView.setAdapter(adapter);
			pageIndicator.setViewPager(pagerView);
		}
		
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Sends a link event on every scroll-state change, so one swipe can report several events; the
	 * other callbacks do nothing.
	 */
	protected class PageChangeListener extends ViewPager.SimpleOnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int position)
		{
			AnalyticsTracker.sendLinkEvent("R3", getActivity());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
		}
	}
}
