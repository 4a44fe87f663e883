/*
 * Shows a list of how-to videos for the user's vehicle and falls back to a featured feed when the
 * vehicle feed fails or is empty. onCreateView sets up the views and, if RuntimeData has no
 * default video id list, requests it. onActivityCreated and refreshVideos build a year_model key
 * and either serve a list from the RuntimeData cache or call loadVideos. loadVideos runs a
 * VideoFeedTask whose callbacks reach onFeedLoaded or onFeedFailed only for the newest request;
 * those handlers cache results, switch to the featured feed once, and bind the adapter and the
 * click handler. showingFallback, cacheKey and the static model name and year are the state these
 * paths share.
 */
package com.melneren.towners.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.melneren.towners.OwnerEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.core.ErrorHandler;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.model.VideosResponseObject;
import com.melneren.towners.services.VehicleListService;
import com.melneren.towners.services.VideoFeedTask;
import com.melneren.towners.services.VolleyManager;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class VehicleVideosFragment extends Fragment implements VehicleListService.VehicleListListener, VideoFeedTask.VideoFeedCallback {

    /**
     * Name of the featured feed; the fallback URL is howToVideosUrl followed by "featured.json".
     */
    private final String featuredKey = "featured";
    private ListView videoList;
    private ArrayList<String> defaultVideoIds = null;
    /**
     * The list currently shown; the click handler indexes into it, so it is replaced before a new
     * adapter is set.
     */
    ArrayList<VideosResponseObject> videos = new ArrayList<VideosResponseObject>();
    View rootView;
    RelativeLayout contentLayout,progressLayout;
    ErrorHandler errorHandler;
    private String filterKey = null;
    /**
     * Static, so every instance of this fragment shares the last model name and year; onFeedLoaded
     * reads them to choose the error text shown above a fallback list.
     */
    private static String modelName;
    private static String modelYear;
    /**
     * Map from year_model keys to video lists, read from and written back to RuntimeData so it is
     * shared beyond this fragment.
     */
    private HashMap<String, ArrayList<VideosResponseObject>> videoListCache=null;
    /**
     * Key of the vehicle feed last requested; onFeedLoaded stores results under it, and
     * onVehicleListLoaded skips its own request while it is set.
     */
    private String cacheKey=null;
    private TextView errorText;
    /**
     * True while the featured feed is being fetched or shown, so a failure of that feed ends the
     * chain instead of requesting it again.
     */
    private boolean showingFallback = false;
    private boolean dataLoaded = false;
    /**
     * Incremented by every loadVideos call; each callback compares its captured value with this
     * one. If request 1 is still running when request 2 starts, request 1's result arrives with 1
     * != 2 and is dropped.
     */
    private int feedRequestId = 0;

    public VehicleVideosFragment() {
    }

    /**
     * Without an activity nothing happens; without a network a warning dialog is shown, progress
     * is hidden and no callback fires.
     */
    private void loadVideos(String url, boolean isFallback) {

        if (getActivity() != null) {
            if (ToyotaAppUtils.isNetworkConnected(getActivity())) {
                // Start progress bar
                showProgress("VideoService");
                // Fetch videos
                final int requestId = ++feedRequestId;
                VideoFeedTask feedTask = new VideoFeedTask(getActivity(), url, isFallback, new VideoFeedTask.VideoFeedCallback() {
                    @Override
                    public void onFeedLoaded(ArrayList<VideosResponseObject> videos) {
                        if (requestId == feedRequestId) {
                            VehicleVideosFragment.this.onFeedLoaded(videos);
                        }
                    }

                    @Override
                    public void onFeedFailed() {
                        if (requestId == feedRequestId) {
                            VehicleVideosFragment.this.onFeedFailed();
                        }
                    }
                });
                feedTask.execute();
            } else {
                errorHandler.handleError(getActivity(), ErrorHandler.WARNING_DIALOG, getString(R.string.error_network));
                hideProgress();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vehicle_video_list, container, false);
        // Views are looked up only when restartIfStateLost returns false, so later code checks
        // them for null before use.
        if (!ToyotaAppUtils.restartIfStateLost(getActivity())) {
            videoList = (ListView) rootView.findViewById(R.id.vehicles_videos_list);
            errorText = (TextView) rootView.findViewById(R.id.videos_error_text);
            videoList.setNestedScrollingEnabled(true);
            contentLayout = (RelativeLayout) rootView.findViewById(R.id.rlShowVideoLayout);
            progressLayout = (RelativeLayout) rootView.findViewById(R.id.progress_layout);
            errorHandler = ErrorHandler.getInstance(getActivity());
            //Get the default videos from the Runtime data
            defaultVideoIds = RuntimeData.getInstance().getDefaultVideoList();
            // The default id list is fetched once and kept in RuntimeData; the response arrives in
            // onVehicleListLoaded.
            if (defaultVideoIds == null) {
                if (ToyotaAppUtils.isNetworkConnected(getActivity())) {
                    showProgress("vehicleListService");
                    VehicleListService videoIdListService = new VehicleListService(getActivity(), VehicleVideosFragment.this);
                    videoIdListService.requestString(OwnerEndpoints.youtubeFeedsJsonUrl);
                } else {
                    errorHandler.handleError(getActivity(), ErrorHandler.WARNING_DIALOG, getString(R.string.error_network));
                }
            }
        }
        return rootView;
    }

    @Override
    public void onFeedFailed() {
        if (errorText != null) {
            errorText.setText(R.string.vehicle_videos_error_string);
            errorText.setVisibility(View.VISIBLE);
        }
        if (showingFallback) {
            // The featured feed itself failed: stop instead of requesting it again.
            showingFallback = false;
            hideProgress();
            return;
        }
        // Otherwise the vehicle feed failed, so the featured feed is requested once as a fallback.
        showingFallback = true;
        loadVideos(OwnerEndpoints.howToVideosUrl + featuredKey + ".json", true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void reloadVideos(int id, String model, String year) {
        refreshVideos(id, model, year);
    }

    @Override
    public void onFeedLoaded(ArrayList<VideosResponseObject> videos) {
        // Handles both vehicle and featured results, whether they come from a VideoFeedTask or
        // straight from the cache.
        dataLoaded = true;
        hideProgress();
        int resId = R.string.vehicle_videos_error_string;
        if (videos != null && videos.size() > 0) {
            this.videos = videos;
            videoListCache = RuntimeData.getInstance().getVideoListMap();
            // Only vehicle feeds are cached, under cacheKey. A new map is created when none
            // exists; an existing map gains an entry only while it holds fewer than two keys, so
            // with 2016_model_a and 2017_model_b stored, a third feed is shown but not cached.
            if (!showingFallback) {
                if (videoListCache == null || videoListCache.keySet() == null) {
                    if (cacheKey != null && videoListCache == null) {
                        videoListCache = new HashMap<>();
                        videoListCache.put(cacheKey, this.videos);
                        RuntimeData.getInstance().setVideoListMap(videoListCache);
                    }
                } else if (videoListCache.keySet().size() < 2 && !videoListCache.keySet().contains(cacheKey)) {
                    videoListCache.put(cacheKey, this.videos);
                    RuntimeData.getInstance().setVideoListMap(videoListCache);
                }
            }

            // Fallback results stay visible under an error text: the default-vehicle message when
            // no model or year is known, the general one otherwise. The flag is then cleared so a
            // later failure can start a new fallback.
            if ((showingFallback)) {
                if ((modelName == null) || (modelYear == null)) {
                    resId = R.string.vehicle_videos_default_error_string;
                }
                if (errorText != null) {
                    errorText.setText(resId);
                    errorText.setVisibility(View.VISIBLE);
                }
                showingFallback = false;
            } else {
                if (errorText != null)
                    errorText.setVisibility(View.GONE);
            }
            AnalyticsTracker.sendPageView("CE", getActivity());
            setFilterKey("CE");
            try{
                // A click reads this.videos at click time, records the title and position for
                // analytics, and opens the video by its id.
                videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int positionm, long id) {
                        String videoID = VehicleVideosFragment.this.videos.get(positionm).id;
                        OmnitureValues.setsVideoTitle(VehicleVideosFragment.this.videos.get(positionm).title);
                        OmnitureValues.setsVideoLinkIndex(positionm);
                        AnalyticsTracker.sendLinkEvent("CE2", getActivity());
                        ToyotaAppUtils.openYoutubeVideo(getActivity(), videoID);
                    }
                });
            }catch (Exception ex){
                Log.e("Error", ""+ex.getMessage());
            }
            try {
                // A new adapter is built over this.videos on every load; android.R.id.text1 only
                // satisfies the ArrayAdapter constructor, since getView fills its own views.
                VideoListAdapter adapter = new VideoListAdapter(getActivity(), R.layout.videos_list_row,
                        android.R.id.text1, this.videos);
                videoList.setAdapter(adapter);
                hideProgress();
            } catch (Exception exception) {
                hideProgress();
                exception.printStackTrace();
            }
        } else {
            AnalyticsTracker.sendPageView("CE", getActivity());
            setFilterKey("CE");
            if (errorText != null) {
                errorText.setText(R.string.vehicle_videos_error_string);
                errorText.setVisibility(View.VISIBLE);
            }
            // A null or empty vehicle feed starts the featured fallback; an empty fallback only
            // clears the flag, which ends the chain.
            if (!showingFallback) {
                showingFallback = true;
                loadVideos(OwnerEndpoints.howToVideosUrl + featuredKey + ".json", true);
            } else {
                showingFallback = false;
            }
            hideProgress();
        }
        if (dataLoaded) {
            hideProgress();
        }
    }

    @Override
    public void onVehicleListLoaded(String response) {
        if (response != null) {
            // The response is a comma-separated id list, and each id is trimmed, so "a, b" becomes
            // a and b.
            String[] defaultVideoList = response.split(",");
            defaultVideoIds = new ArrayList<String>();
            for (String videoId : defaultVideoList) {
                videoId = videoId.trim();
                defaultVideoIds.add(videoId);
            }
            RuntimeData.getInstance().setDefaultVideoList(defaultVideoIds);
        } else {
            RuntimeData.getInstance().setDefaultVideoList(null);
        }
        // The model feed is loaded only after the default list arrives, and only if a model and
        // year were already chosen and no feed was requested for them yet.
        if (modelName != null && modelYear != null && cacheKey == null) {
            modelName = ToyotaAppUtils.compactHybridAbbrev(modelName);
            modelName = ToyotaAppUtils.normalizeModelName(modelName, modelYear);
            // The URL and cacheKey use the normalized name with spaces turned into underscores and
            // lowercased in the default locale.
            String feedUrl = OwnerEndpoints.howToVideosUrl + modelYear + "_" + modelName.replace(" ", "_").toLowerCase(Locale.getDefault()) + ".json";
            loadVideos(feedUrl, false);
            cacheKey = modelYear + "_" + modelName.replace(" ", "_").toLowerCase(Locale.getDefault());
        }
    }

    // Loads the videos of the given model and year, from the cache when present
    public void refreshVideos(int idx, String model, String year) {
        // The model goes through the same helpers as in onActivityCreated and onVehicleListLoaded
        // so that keys match; if the helpers leave "Model A" unchanged, year 2016 gives key
        // 2016_model_a and URL howToVideosUrl + 2016_model_a.json.
        String modelLocal = ToyotaAppUtils.compactHybridAbbrev(model);
        modelLocal = ToyotaAppUtils.normalizeModelName(modelLocal, year);
        modelLocal = modelLocal.replace(" ", "_");
        modelLocal = modelLocal.toLowerCase(Locale.getDefault());

        String key = year + "_" + modelLocal;
        // The static fields keep the fully normalized name, underscores included.
        modelName = modelLocal;
        modelYear = year;
        videoListCache = RuntimeData.getInstance().getVideoListMap();

        // A cached key whose list is null still goes to onFeedLoaded, which treats it as empty and
        // starts the fallback.
        if (videoListCache == null || (videoListCache.keySet() == null) || !videoListCache.keySet().contains(key)) {
            String feedUrl = OwnerEndpoints.howToVideosUrl + key + ".json";
            loadVideos(feedUrl, false);
            // onFeedLoaded reads this key to file the result in the cache.
            cacheKey = key;
        } else {
            onFeedLoaded(videoListCache.get(key));
        }
    }


    public void setFilterKey(String key) {
        filterKey = key;
    }

    /**
     * Both views exist only after onCreateView has found them; otherwise the call does nothing.
     */
    public void showProgress(String tag) {
        if (progressLayout != null && contentLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String model = null;
        String year = null;
        // A saved vehicle is preferred; otherwise the model and year chosen as a guest vehicle are
        // used.
        VehicleModel currentVehicle = RuntimeData.getInstance().getCurrentvehicle();
        //check if user has any vehicle added in "My Vehicles" section
        if (currentVehicle != null) {
            //Get the video feed associated with the user's vehicle, if not found go for the default feed
            if (currentVehicle.getmModel() != null && currentVehicle.getmYear() != null) {
                String modelLocal = ToyotaAppUtils.compactHybridAbbrev(currentVehicle.getmModel());
                year = currentVehicle.getmYear();
                model = ToyotaAppUtils.normalizeModelName(modelLocal, year);

            }
        } else { // we are here if user has Guest Vehicle added
            if (RuntimeData.getInstance().getSelectedModelAndyear() != null) {
                if (RuntimeData.getInstance().getSelectedModelAndyear().getmYear() + " " + RuntimeData.getInstance().getSelectedModelAndyear().getmModel() != null) {
                    String model1 = RuntimeData.getInstance().getSelectedModelAndyear().getmModel();
                    year = RuntimeData.getInstance().getSelectedModelAndyear().getmYear();
                    model1 = ToyotaAppUtils.compactHybridAbbrev(model1);
                    model = ToyotaAppUtils.normalizeModelName(model1, year);
                    model.replace(" ", "_");
                    model.trim();
                }
            }
        }
        // Stored even when null; onFeedLoaded and onVehicleListLoaded use these values to choose
        // the error text and to decide whether to request a feed.
        modelName = model;
        modelYear = year;

        if (model != null && year != null) {
            String key = year + "_" + model.replace(" ", "_").toLowerCase(Locale.getDefault());
            videoListCache = RuntimeData.getInstance().getVideoListMap();
            // A cached list is used only when its entry is non-null; otherwise the vehicle feed is
            // requested and its key is recorded.
            if (videoListCache != null && videoListCache.keySet() != null && videoListCache.keySet().contains(key)
                    && videoListCache.get(key) != null) {
                onFeedLoaded(videoListCache.get(key));
            } else {
                String feedUrl = OwnerEndpoints.howToVideosUrl + key + ".json";
                loadVideos(feedUrl, false);
                cacheKey = key;
            }
        } else {
            // The featured feed is requested only when the views were set up, which is exactly
            // when errorText is non-null.
            if (errorText != null) {
                errorText.setText(R.string.vehicle_videos_default_error_string);
                errorText.setVisibility(View.VISIBLE);
                showingFallback = true;
                loadVideos(OwnerEndpoints.howToVideosUrl + featuredKey + ".json", true);
            }
        }
    }


    public void hideProgress() {
        if (progressLayout != null && contentLayout != null) {
            progressLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    static class VideoRowHolder {
        TextView titleView;
        TextView descView;
        NetworkImageView thumbnail;
    }

    /**
     * Binds each video's thumbnail, title and description; title and content are rendered as HTML.
     */
    public class VideoListAdapter extends ArrayAdapter<VideosResponseObject> {
        private Context context;
        private int layoutId;
        private ImageLoader imageLoader;
        private ArrayList<VideosResponseObject> videoItems;

        public VideoListAdapter(Context context, int resource, int textViewResourceId,
                                ArrayList<VideosResponseObject> objects) {
            super(context, resource, textViewResourceId, objects);
            this.context = context;
            this.layoutId = resource;
            this.videoItems = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VideoRowHolder holder = new VideoRowHolder();
            if (convertView == null) {
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.txtVideoTitle);
                holder.descView = (TextView) convertView.findViewById(R.id.txtVideoDesc);
                holder.thumbnail = (NetworkImageView) convertView.findViewById(R.id.imgVideoThumbnail);
                convertView.setTag(holder);
            } else {
                holder = (VideoRowHolder) convertView.getTag();
            }
            // The default image shows until the thumbnail URL loads through the shared Volley
            // image loader, which is built from the application context.
            holder.thumbnail.setDefaultImageResId(R.drawable.icn_my_toyota);
            imageLoader = VolleyManager.getInstance(context.getApplicationContext()).getImageLoader();
            holder.thumbnail.setImageUrl(videoItems.get(position).thumbnailUrl, imageLoader);
            // Font styles 2 and 1 from the app's loader are applied to the title and the
            // description.
            holder.titleView.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 2));
            holder.descView.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
            holder.titleView.setText(Html.fromHtml(videoItems.get(position).title));
            holder.descView.setText(Html.fromHtml(videoItems.get(position).content));
            return convertView;
        }
    }
}
