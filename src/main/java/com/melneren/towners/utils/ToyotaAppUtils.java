/*
 * Static helpers used across the app's screens: unit and bitmap conversion, font loading, date,
 * time and phone formatting, vehicle and subscription status checks, geocoding on worker threads
 * that report back through a Handler, and the building of alert and custom dialogs. Vehicle state
 * is read from and written to the RuntimeData singleton, whose current vehicle, vehicle list and
 * spec map keyed by VIN feed the status checks. getConnectStatus and getSafetyEnrollStatus pick
 * the layout, texts and analytics of the connected-services dialogs, and each dialog's click
 * handlers later read back the static currentTitleRes that its switch set. Analytics are recorded
 * by setting OmnitureValues fields first and then calling AnalyticsTracker, so that order matters.
 * The One App prompts read a JSON configuration from default shared preferences or a bundled
 * asset, and store the date of the last prompt in the same preferences.
 */
package com.melneren.towners.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.OwnerEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.VehicleStore;
import com.melneren.towners.db.UserDatabase;
import com.melneren.towners.model.DealerData;
import com.melneren.towners.model.DealerService;
import com.melneren.towners.model.GetUserProfilePreferencesRequestObject;
import com.melneren.towners.model.GetVehiclesRespObject;
import com.melneren.towners.model.LoginResponseObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.PreferencesContractIdList;
import com.melneren.towners.model.PreferredDealer;
import com.melneren.towners.model.PreferredDealerRespObject;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.SellingDealer;
import com.melneren.towners.model.SxmSubscription;
import com.melneren.towners.model.SxmSubscription.SxmProduct;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.model.VehicleSpecResponseObj.VehicleSpecResponse;
import com.melneren.towners.services.LocationTrackingService;
import com.melneren.towners.services.VehicleHealthHistoryService;
import com.melneren.towners.services.VehicleHealthReportService;
import com.melneren.towners.view.AccountUpLiftActivity;
import com.melneren.towners.view.BaseActivity;
import com.melneren.towners.view.DealerServiceWebActivity;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.LoginActivity;
import com.melneren.towners.view.MyVehicleActivity;
import com.melneren.towners.view.NearByActivity;
import com.melneren.towners.view.SplashActivity;
import com.melneren.towners.view.VehicleServicesActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ToyotaAppUtils {

	/**
	 * Replaced with a new instance on every checkGpsEnabled call and handed out by
	 * getLocationService; it stays null until checkGpsEnabled has run at least once.
	 */
	private static LocationTrackingService locationService;
	public static boolean dialogShown = false;
	/**
	 * Written by currentMonthYearPrefix each time it runs, together with currentMonth below, which
	 * keeps the zero-based month value exactly as Calendar returns it.
	 */
	private static int currentYear;
	private static int currentMonth;
	/**
	 * String resource id of the title chosen by the last run of showSafetyEnrollDialog or
	 * showConnectedServicesDialog, or -1 for an unknown status. Their click handlers read it when
	 * the click happens, not when the dialog was built, so the value set by whichever of the two
	 * dialogs last ran its switch is the one that applies.
	 */
	static int currentTitleRes;
	/**
	 * Shared by showAlertDialog and showGpsSettingsDialog. showAlertDialog only builds and shows a
	 * new dialog when this slot is empty or its dialog is no longer showing, so a visible GPS
	 * dialog or earlier alert causes a new alert to be dropped.
	 */
	static AlertDialog locationAlertDialog;
	/**
	 * Analytics codes for the One App download prompt and its two buttons; the dialog methods
	 * choose between the default and Alt sets through their boolean flag and send the codes as
	 * given.
	 */
	private static String downloadCodeDefault="DO1",cancelCodeDefault="DO2",promptCodeDefault="DO",
			downloadCodeAlt="AKK1",cancelCodeAlt="AKK2",promptCodeAlt="AKK";
	/**
	 * Analytics codes sent by showServicingDealerDialog, showConnectedServicesDialog and
	 * showSupraConnectDialog; the Supra codes come in two sets picked by the altCode flag.
	 */
	private static String dealerMapCode="AKF3", dealerOffersCode="AKF2", dealerCallCode="AKF1",
			dealerScheduleCode="AKF4", dealerCloseCode="AKF5",safetyConnectCode="AKA6",
			postEnrollCode="AKC6",supraCloseCode="AKJ3", supraRegisterCode="AKJ1", supraLayoutCode="AKJ2",
			supraCloseCodeAlt="DP3", supraRegisterCodeAlt="DP1",supraLayoutCodeAlt="DP2";
	/**
	 * Analytics codes for the close image and the store image of showOneAppDialog, picked by its
	 * useAlt flag.
	 */
	private static String closeCodeNoDownload="DN3", storeCodeNoDownload="DN1",closeCodeAlt="AKH3", storeCodeAlt="AKH1";
	/**
	 * Holds the typeface produced by the last loadFont call. An index outside 1 to 10 returns this
	 * earlier value unchanged, or null if no font has been loaded yet in the process.
	 */
	private static Typeface cachedTypeface;

	/**
	 * Convert dp to pixels using the screen density
	 *
	 * @param dp
	 * @param context
	 */
	public static float dpToPx(float dp, Context context) {
		// Scales by densityDpi over DENSITY_DEFAULT, which is 160, so 10 dp on a 480 dpi screen
		// gives 10 * 480 / 160 = 30 px. The float result is not rounded, and a null context yields
		// 0 instead of throwing.
		if (context != null) {
			float density = context.getResources().getDisplayMetrics().densityDpi;
			return dp * (density / DisplayMetrics.DENSITY_DEFAULT);
		} else {
			return 0;
		}
	}

	/**
	 * Uses the density factor, which equals densityDpi / 160, and rounds to the nearest whole
	 * pixel: 600 dp at density 2.0 gives 1200 px, and 7 dp at density 1.5 gives round(10.5) = 11
	 * px. The context must not be null.
	 */
	private static int dpToPxRound(Context context, int dpValue) {
		float d = context.getResources().getDisplayMetrics().density;
		int margin = Math.round(dpValue * d); // margin in pixels
		return margin;
	}

	/**
	 * Convert pixels to dp
	 *
	 * @param context
	 * @param px
	 * @return
	 */
	public static int pxToDp(Context context, float px) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Divides by the density factor and casts to int, which truncates toward zero: 45 px at
		// density 2.0 gives 22 dp, not 23.
		int dp = (int) (px / displayMetrics.density);
		return dp;
	}

	/**
	 * Scales the bitmap so that it fits into a 600dp square
	 */
	public static Bitmap scaleBitmapToWidth(Context context, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// The target box side is 600 dp in pixels, and the smaller of the two ratios makes the
		// longer side fit exactly. A 2400 x 1200 bitmap at density 2.0 gets a box of 1200, ratios
		// 0.5 and 1.0, scale 0.5, and a result of 1200 x 600. Bitmaps smaller than the box are
		// enlarged, because both ratios are then above 1.
		int parentWidth = dpToPxRound(context, 600);
		// scale to the smaller of the two constraints
		float scale1 = ((float) parentWidth) / width;
		float scale2 = ((float) parentWidth) / height;
		float scale = Math.min(scale1, scale2);

		// create new bitmap
		Matrix mtx = new Matrix();
		mtx.postScale(scale, scale);

		// The whole source rectangle is drawn through the scale matrix, and the filter flag
		// smooths the resampled pixels. The parameter is reassigned, so the caller keeps its own
		// reference to the source bitmap.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, mtx, true);
		return bitmap;
	}

	/**
	 * Method to scale bitmap and make an exact center crop to the needed size
	 * instead of just a simple scaling operation
	 *
	 * @param bmp
	 * @param destWidth
	 * @param destHeight
	 * @return
	 */
	// This function is scale the image
	public static Bitmap centerCropBitmap(Bitmap bmp, int destWidth, int destHeight) {
		int sourceWidth = bmp.getWidth();
		int sourceHeight = bmp.getHeight();

		// Compute the scaling factors to fit the new height and width,
		// respectively.
		// To cover the final image, the final scaling will be the bigger
		// of these two.
		float xScale = (float) destWidth / sourceWidth;
		float yScale = (float) destHeight / sourceHeight;
		float finalScaleFactor = Math.max(xScale, yScale);

		float scaledWidth = finalScaleFactor * sourceWidth;
		float scaledHeight = finalScaleFactor * sourceHeight;

		// The scaled image overflows the destination on one axis, and half of that overflow is
		// shifted off each side. For 400 x 200 into 100 x 100: ratios 0.25 and 0.5, scale 0.5,
		// scaled size 200 x 100, offsets -50 and 0, so 50 px are cut from the left and from the
		// right.
		float translateToCenterX = (destWidth - scaledWidth) / 2;
		float translateToCenterY = (destHeight - scaledHeight) / 2;

		// The destination bitmap reuses the source's pixel config. Drawing with a null Paint
		// applies no filtering to the scaled pixels.
		Bitmap bitmap = Bitmap.createBitmap(destWidth, destHeight, bmp.getConfig());
		Canvas canvas = new Canvas(bitmap);

		Matrix m = new Matrix();
		m.postScale(finalScaleFactor, finalScaleFactor);
		m.postTranslate(translateToCenterX, translateToCenterY);

		canvas.drawBitmap(bmp, m, null);
		return bitmap;
	}

	/**
	 * Method to load custom Font files from assets folder
	 */
	public static Typeface loadFont(Context context, int index) {
		// Each call reads the font file from assets again, so nothing is reused between calls.
		// Across this class, index 1 is used for body text, 2 for buttons, 3 for dealer headers,
		// and 9 and 10 for the One App texts.
		if (context != null) {
			switch (index) {
			case 1:
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/DroidSans.ttf");

				break;
			case 2:
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/DroidSans-Bold.ttf");

				break;
			case 3:
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-B.ttf");

				break;

			case 4:
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-BI.ttf");

				break;

			case 5:
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-M.ttf");

				break;

			case 6:
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-MI.ttf");

				break;

			case 7:
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-R.ttf");

				break;

			case 8:
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-RI.ttf");

				break;

			case 9:
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/ToyotaType-Book.ttf");

				break;

			case 10:
				cachedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/ToyotaType-Light.ttf");

				break;
			// An unknown index loads nothing and falls through, so the method returns whatever the
			// previous call loaded.
			default:
				break;
			}
			return cachedTypeface;
		} else {
			return null;
		}
	}

	/**
	 * Method to Get Uri for internal files
	 * 
	 */
	// This function is to get file URI
	public static Uri getFileUri(Context context, File file) {
		// The authority passed to FileProvider must match a provider declared for the app,
		// otherwise getUriForFile throws IllegalArgumentException. A null context or file returns
		// null.
		if (context != null && file != null && !file.equals("")) {
			Uri uri = FileProvider.getUriForFile(context, "com.melneren.towners.provider", file);
			return uri;
		} else {
			return null;
		}
	}

	/**
	 * Method to build JSON Object to be passed along with Get Profile
	 * Preferences, for the given vehicles.
	 * 
	 * @param vehicleData
	 * @return
	 */
	public static GetUserProfilePreferencesRequestObject buildProfilePreferencesRequest(
			ArrayList<VehicleModel> vehicleData) {
		// Without a logged-in user in RuntimeData the method returns null and builds no request,
		// so callers have to check the result before sending it.
		LoginResponseObject user = RuntimeData.getInstance().getCurrentUser();
		GetUserProfilePreferencesRequestObject request = null;
		if (user != null) {
			request = new GetUserProfilePreferencesRequestObject();
			request.setFirstName(user.getmFirstName());
			request.setLastName(user.getmLastName());
			request.setEmail(user.getmUserName());
			// Asks for the voi, preferences and profile sections in a single request.
			request.setData("voi,preferences,profile");
			// set the vin contract id list
			List<PreferencesContractIdList> vinList = new ArrayList<PreferencesContractIdList>();
			// collect vins with an active connected product where the user is
			// the primary subscriber and health information is enabled

			for (VehicleModel vehicle : vehicleData) {
				SxmSubscription sxmSubscription = vehicle.getSxmSubscription();
				if (sxmSubscription != null) {
					List<SxmSubscription.SxmProduct> productList = sxmSubscription.getSxmProductList();

					if (productList != null && productList.size() > 0) {
						for (SxmSubscription.SxmProduct product : productList) {
							// Lower-casing the name makes the keyword match case-insensitive, so
							// names with capital letters still count; any product whose name
							// contains one of the five keywords is considered.
							String productName = product.getProductName().toLowerCase();
							if (productName.contains("safety") || productName.contains("service")
									|| productName.contains("remote") || productName.contains("dynamic")
									|| productName.contains("destination")) {
								// A vehicle is listed only when a matching product is active, the
								// subscription role is primary subscriber and vehicle health
								// information is 'y'; all three compare ignoring case.
								if (product.getStatus().equalsIgnoreCase("Active")
										&& sxmSubscription.getCustomerRole().equalsIgnoreCase("PRIMARY SUBSCRIBER")
										&& vehicle.getmVehicleHealthInformation().equalsIgnoreCase("y")) {
									PreferencesContractIdList list = new PreferencesContractIdList();
									list.setVin(vehicle.getmVin());
									list.setContractId(vehicle.getSxmSubscription().getContractID());
									vinList.add(list);
									// Stops after the first qualifying product, so each VIN
									// appears in the list at most once even when several products
									// match.
									break;
								}
							}

						}
					}
				}
			}
			// An empty list is still set when no vehicle qualifies, so the request always carries
			// the field.
			request.setVinContractIdList(vinList);
		}
		return request;
	}

	/**
	 * Parse the GetvehiclesRespObject result string to VehicleModel instance
	 * 
	 * @param result
	 * @return
	 */
	public static VehicleModel parseVehicle(GetVehiclesRespObject result) {
		JSONArray vehicleJsonArray = null;
		VehicleModel vModel = null;
		JSONObject jsonObjectVehicles = null;
		try {
			// Malformed result text is only logged here; the object stays null and the method then
			// returns null.
			jsonObjectVehicles = new JSONObject(result.getResult());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObjectVehicles != null) {
			vehicleJsonArray = jsonObjectVehicles.optJSONArray("vehicles");
		}
		// Only the first entry of the vehicles array is read; an absent or empty array makes the
		// method return null.
		if (vehicleJsonArray != null && vehicleJsonArray.length() > 0) {
			JSONObject vehicleJsonObject = vehicleJsonArray.optJSONObject(0);
			vModel = new VehicleModel();
			if (vehicleJsonObject != null) {
				// optString gives an empty string for a missing key and the text 'null' for a JSON
				// null, so a JSON null odometer becomes '0' while a missing key passes through as
				// an empty string.
				String odemoterReading = vehicleJsonObject.optString("newOdometerReading");
				if (odemoterReading != null && !odemoterReading.trim().equalsIgnoreCase("null")) {
					vModel.setmOdometerReading(odemoterReading);
				} else {
					vModel.setmOdometerReading("0");
				}
				vModel.setmLable(vehicleJsonObject.optString("lable"));
				vModel.setmModel(vehicleJsonObject.optString("model"));
				int id = 0;
				try {
					// A missing or non-numeric vehicleId throws NumberFormatException, which is
					// logged and leaves the id at 0.
					id = Integer.parseInt(vehicleJsonObject.optString("vehicleId"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				vModel.setmVehicleId(id);
				vModel.setmVin(vehicleJsonObject.optString("vin"));
				vModel.setmYear(vehicleJsonObject.optString("year"));
				vModel.setmRole(vehicleJsonObject.optString("customerProductRole"));
				vModel.setDcmModelYear(vehicleJsonObject.optString("dcmModelYear"));
				vModel.setmImageUrl(vehicleJsonObject.optString("imageUrl"));

				// The dealer is attached only when the preferredDealer object exists in the JSON;
				// otherwise the model keeps whatever dealer its constructor gives it.
				PreferredDealer preferredDealer = new PreferredDealer();
				JSONObject preferredDealerJsonObject = vehicleJsonObject.optJSONObject("preferredDealer");
				if (preferredDealerJsonObject != null) {
					preferredDealer.setmDealerName(preferredDealerJsonObject.optString("dealerName"));
					preferredDealer.setmDealerCode(preferredDealerJsonObject.optString("dealerCode"));
					vModel.setmPreferredDealer(preferredDealer);
				}
			}
		}
		return vModel;
	}

	/**
	 * Convenience method to return generically formatted 12 hour time from
	 * minutes since midnight
	 * 
	 * @param totalInMinutes
	 * @return
	 */
	public static String formatMinutesAsTime(int totalInMinutes) {
		String formattedTime;
		// Input is minutes since midnight. For 825 the hours are 13 and the minutes 45; an hour of
		// 12 or more switches to pm and drops by 12, giving '1:45 pm'. Hours are never
		// zero-padded.
		if (totalInMinutes >= 60) {
			int hours = totalInMinutes / 60;
			int minutes = totalInMinutes % 60;
			String amOrPm;
			if (hours >= 12) {
				amOrPm = "pm";
				hours -= 12;
			} else {
				amOrPm = "am";
			}

			if (minutes == 0) {
				// An hour of 0 after the pm shift is noon, shown as 12, so 720 gives '12:00 pm'.
				// Nothing wraps at 1440: that value gives 24 hours, printed as '12:00 pm' as well.
				if (hours == 0) {
					formattedTime = "12:00 " + amOrPm;
				} else {
					formattedTime = hours + ":00 " + amOrPm;
				}

			} else {
				// Minutes under 10 get a leading zero, so 605 gives '10:05 am' and 725 gives
				// '12:05 pm'.
				String minuteText = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
				if (hours == 0) {
					formattedTime = "12:" + minuteText + " " + amOrPm;
				} else {
					formattedTime = hours + ":" + minuteText + " " + amOrPm;
				}

			}
		} else {
			// Values under 60 fall in the midnight hour: 0 gives '12:00 am' and 5 gives '12:05
			// am'.
			if (totalInMinutes == 0) {
				formattedTime = "12:00 am";
			} else {
				String minuteText = totalInMinutes < 10 ? "0" + totalInMinutes : String.valueOf(totalInMinutes);
				formattedTime = "12:" + minuteText + " am";
			}
		}

		return formattedTime;
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatDate(long appointmentTime) {
		// Uses the device's default locale and time zone, so the same epoch milliseconds can print
		// as different days on devices in different zones.
		Date date = new Date(appointmentTime);
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy");
		String formattedDate = dateFormatter.format(date);
		return formattedDate;
	}

	/**
	 * The pattern uses the 24-hour clock with seconds and the device's default locale and time
	 * zone.
	 */
	public static String formatDateTime(long appointmentTime, boolean convert) {
		Date date = new Date(appointmentTime);
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		String formattedDate = dateFormatter.format(date);
		return formattedDate;
	}

	/**
	 * Parameters to send for Analytics fetched from this method. Parameters
	 * include Device Manufacturer, Model and the application package name
	 * 
	 * @return
	 */
	public static String getDeviceInfo(Context mContext) {
		if (mContext != null) {

			String packageName = mContext.getPackageName();
			String deviceModel = Build.MODEL;
			String manufacturer = Build.MANUFACTURER;
			// The parts are joined with no separator: a manufacturer 'Acme', model 'X1' and
			// package 'a.b' give 'AcmeX1a.b'. A null context gives an empty string.
			String token = manufacturer + deviceModel + (packageName == null ? "" : packageName);
			return token;
		} else {
			return "";
		}
	}

	/**
	 * Method that determines the Video Id from given YouTube video URL
	 * 
	 * @param url
	 * @return
	 */
	protected static String extractYoutubeId(String url) {
		String id = null;
		try {
			// URL.getQuery returns the text after '?' without any fragment; a malformed URL
			// throws, which is caught below, and the method returns null.
			String query = new URL(url).getQuery();
			if (query != null) {
				// Each name=value pair is checked, and if 'v' appears more than once the last one
				// wins. For a query 'v=abc&t=5' the id is 'abc'.
				String[] param = query.split("&");
				for (String row : param) {
					String[] param1 = row.split("=");
					if (param1[0].equals("v")) {
						id = param1[1];
					}
				}
			} else {
				// Links without a query that contain 'embed' carry the id as the last path
				// segment, so a path ending '/embed/xyz' gives 'xyz'. Other links without a query
				// return null.
				if (url.contains("embed")) {
					id = url.substring(url.lastIndexOf("/") + 1);
				}
			}
		} catch (Exception e) {
			// A pair that is just 'v' with no '=' throws ArrayIndexOutOfBoundsException; it is
			// caught here and the method returns the id found before that pair, or null.
			e.printStackTrace();
		}

		return id;
	}

	/**
	 * Method wraps input string with given context and applies gray color to it
	 * 
	 * @param wrapMe
	 * @param c
	 * @return
	 */
	public static String wrapInGrayFont(String wrapMe, Context c) {
		StringBuilder builder = new StringBuilder();
		builder.append(" ");
		// getColor returns the packed ARGB int, which is appended in decimal, so an opaque color
		// appears as a negative number inside the attribute. The leading space separates the
		// wrapped text from whatever precedes it.
		builder.append("<font color='").append(c.getResources().getColor(R.color.dark_gray)).append("'>").append(wrapMe)
				.append("</font>");
		return builder.toString();
	}

	/**
	 * Parses a UTC date text, shifts it to the device time zone and formats it
	 */
	public static String formatUtcToLocal(String utcDate, String currentFormat, String ouputFormat) {
		if (utcDate != null) {
			// Turns the ISO separator into a space so the default pattern matches; every 'T' in
			// the text is replaced, not only the separator.
			utcDate = utcDate.replaceAll("T", " ");
		}

		// Returned unchanged when parsing fails; pickLatestDate treats this exact text as meaning
		// no date.
		String formattedValue = "00/00/0000 00:00";
		try {
			Calendar cal = Calendar.getInstance();
			TimeZone tz = cal.getTimeZone();
			String this_tz = tz.getID();
			// Used when currentFormat is null or empty; the quoted Z is literal text, not a time
			// zone, so the parser does not read the text as UTC.
			String format = "yyyy-MM-dd HH:mm:ss'Z'";
			if (currentFormat != null && !currentFormat.isEmpty()) {
				format = currentFormat;
			}

			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// The parser reads the text in the device zone, so adding that zone's offset at the
			// same instant turns the UTC wall time into local wall time. With 10:00 in the text
			// and an offset of minus five hours, the result is 05:00.
			Date date = sdf.parse(utcDate);
			Date d2 = null;
			TimeZone z1 = TimeZone.getTimeZone(this_tz);
			long t2es = z1.getOffset(date.getTime());
			d2 = new Date(date.getTime() + t2es);

			// Without an output format the long overload is used, which gives only MM/dd/yyyy and
			// drops the time.
			if (ouputFormat != null && !ouputFormat.isEmpty()) {
				formattedValue = formatDate(d2, ouputFormat);
			} else {
				formattedValue = formatDate(d2.getTime());
			}
		} catch (ParseException e) {

		}
		return formattedValue;
	}

	/**
	 * Converts the three dates to local time and returns the latest one
	 */
	public static String pickLatestDate(String a, String b, String c, String currentFormat, String outputFormat) {

		// All three inputs are converted to local formatted text first, and the comparisons below
		// parse that text back into dates. A null c is replaced by b before conversion.
		a = formatUtcToLocal(a, currentFormat, outputFormat);
		b = formatUtcToLocal(b, currentFormat, outputFormat);
		if (c == null) {
			c = b;
		}
		c = formatUtcToLocal(c, currentFormat, outputFormat);

		// isShortFormat depends only on currentFormat: when it is empty the converted texts are
		// parsed back with MM/dd/yyyy, otherwise with outputFormat.
		boolean isShortFormat = false;
		if (currentFormat != null && !currentFormat.isEmpty()) {

		} else {
			isShortFormat = true;
		}

		// If a failed it takes b's value and if b failed it takes a's, so one bad input cannot win
		// the comparison; when both fail both keep the sentinel.
		if (a.equals("00/00/0000 00:00")) {
			if (!b.equals("00/00/0000 00:00")) {
				a = b;
			}
		}

		if (b.equals("00/00/0000 00:00")) {
			if (!a.equals("00/00/0000 00:00")) {
				b = a;
			}
		}

		Date da = isShortFormat ? parseDate(a, "MM/dd/yyyy") : parseDate(a, outputFormat);
		Date db = isShortFormat ? parseDate(b, "MM/dd/yyyy") : parseDate(b, outputFormat);
		Date dc = isShortFormat ? parseDate(c, "MM/dd/yyyy") : parseDate(c, outputFormat);
		// After this step a holds the later of a and b.
		if (da.before(db)) {
			a = b;
		}

		if (a != null) {
			Date lastMx = isShortFormat ? parseDate(a, "MM/dd/yyyy") : parseDate(a, outputFormat);
			// c replaces the running maximum only when it is later and is not the sentinel text,
			// so the result is the formatted text of the latest valid date.
			if (lastMx.before(dc)) {
				if (!c.equals("00/00/0000 00:00")) {
					a = c;
				}
			}
		}
		return a;
	}

	public static String formatDate(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String date_format = null;
		try {
			// Format failures such as a null date are logged and give null. An invalid pattern
			// throws from the constructor above, outside this try.
			date_format = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date_format;
	}

	public static StringBuilder currentMonthYearPrefix() {

		Calendar cal = Calendar.getInstance();
		currentYear = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1 when building the text; the raw values are
		// also kept in the static fields.
		currentMonth = cal.get(Calendar.MONTH);

		StringBuilder monthYearText = new StringBuilder();

		// The month is not zero-padded and a trailing space is added: March gives '3/' followed by
		// the four-digit year and a space.
		monthYearText.append(currentMonth + 1).append("/").append(currentYear).append(" ");

		return monthYearText;
	}

	public static Date parseDate(String strDate, String format) {
		// Locale.US keeps the parsing of month and day names independent of the device language.
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
		// Starts as the current time, so a parse failure returns now rather than null; callers
		// cannot tell a failed parse from a parsed current date.
		Date date = new Date();
		try {
			date = sdf.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Method to get ZIP Code from given Latitude and Longitude
	 * 
	 * @param latitude
	 * @param longitude
	 * @param context
	 * @param handler
	 */
	public static void reverseGeocodeZip(final double latitude, final double longitude, final Context context,
			final Handler handler) {
		// Geocoder lookups block on network work, so they run on a new thread and the result is
		// posted to the given handler, whose Looper decides which thread handles it.
		Thread thread = new Thread() {
			@Override
			public void run() {
				String zipcode = null;
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				try {
					// Only the first match is asked for and used.
					List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
					if (addresses != null && addresses.size() > 0) {
						Address address = addresses.get(0);
						zipcode = address.getPostalCode();
					}
				} catch (IOException e) {
					Logger.logError("TAG", "Unable connect to Geocoder");
				} finally {
					// The finally block posts one message whether the lookup succeeds, finds
					// nothing or throws IOException: what 1 carries 'zipcode' in its bundle, what
					// 2 carries 'error' with a readable message.
					Message message = Message.obtain();
					message.setTarget(handler);
					if (zipcode != null) {
						message.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("zipcode", zipcode);
						message.setData(bundle);
					} else {
						message.what = 2;
						Bundle bundle = new Bundle();
						bundle.putString("error", "Unable to get ZIP Code for this location. Please try again.");
						message.setData(bundle);
					}

					message.sendToTarget();
				}
			}
		};

		thread.start();
	}

	/**
	 * Closes keyboard based on the activity context provided
	 * 
	 * @param a
	 */
	public static void hideKeyboard(Activity a) {
		try {
			InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus; the resulting exception is
			// swallowed, so the call then does nothing.
			imm.hideSoftInputFromWindow(a.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

		}

	}

	/**
	 * Shows the One App layout in a cancelable, title-less dialog whose window background is
	 * transparent, so only the layout's own shape is drawn around the content.
	 */
	public static void showOneAppDialog(final Activity activity, final boolean useAlt) {

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setCancelable(true);
		View dialogView = activity.getLayoutInflater().inflate(R.layout.one_app_dialog_layout, null);
		final ImageView imgClose = (ImageView) dialogView.findViewById(R.id.imgClose);
		final ImageView imgPlayStore = (ImageView) dialogView.findViewById(R.id.imgPlayStore);
		TextView tvFirst = (TextView) dialogView.findViewById(R.id.toyotaAppText);
		TextView tvSecond = (TextView) dialogView.findViewById(R.id.toyotaOneAppText);
		tvFirst.setTypeface(ToyotaAppUtils.loadFont(activity, 9));
		tvSecond.setTypeface(ToyotaAppUtils.loadFont(activity, 10));
		com.appdynamics.eumagent.runtime.i.a(imgClose, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// useAlt false sends the ...Alt codes and useAlt true the ...NoDownload codes, for
				// both the close and the store image.
				AnalyticsTracker.sendLinkEvent(!useAlt ? closeCodeAlt : closeCodeNoDownload, activity);
				dialog.dismiss();
			}
		});

		com.appdynamics.eumagent.runtime.i.a(imgPlayStore, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.sendLinkEvent(!useAlt ? storeCodeAlt :storeCodeNoDownload, activity);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.melneren.oneapp"));
				// Restricting the intent to the store app's package opens the listing in the store
				// app rather than in a browser.
				intent.setPackage("com.android.vending");
				activity.startActivity(intent);
				dialog.dismiss();
			}
		});

		dialog.setContentView(dialogView);
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

		wmlp.windowAnimations = R.style.DialogAnimation;
		dialog.show();
	}

	/**
	 * Method to assign the currently chosen vehicle title under the custom font
	 * 
	 * @param actionBar
	 * @param strTitle
	 */
	// this is set the title in action bar.
	public static void setActionBarTitle(Context context, ActionBar actionBar, String strTitle) {
		if (context != null && actionBar != null) {
			SpannableString SpanString = new SpannableString(strTitle);
			// Titles longer than 30 characters are drawn at 70% size: a 35-character title gets
			// the bold font and the 0.7 size span, a 20-character one only the font.
			if (strTitle.length() > 30) {
				SpanString.setSpan(new CustomFontSpan(context, "DroidSans-Bold"), 0, SpanString.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				SpanString.setSpan(new RelativeSizeSpan(0.7f), 0, strTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				SpanString.setSpan(new CustomFontSpan(context, "DroidSans-Bold"), 0, SpanString.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			actionBar.setTitle(SpanString);
		}
	}

	/**
	 * Generic method to display static info dialog or redirect to website based
	 * on the connect status of the given vehicle
	 * 
	 * @param context
	 * @param model
	 */
	// this is method used to show the dialogs for safety connect.
	public static void showSafetyEnrollDialog(final Context context, final VehicleModel model) {
		// The signed-in flag reflects whether RuntimeData's current vehicle has a named preferred
		// dealer, not the model passed in; a name equal to the text 'null' counts as no dealer.
		OmnitureValues.setSignedIn(false);
		if (context != null) {

			VehicleModel vehicle = RuntimeData.getInstance().getCurrentvehicle();
			if (vehicle != null && vehicle.getmPreferredDealer() != null
					&& vehicle.getmPreferredDealer().getmDealerName() != null
					&& !vehicle.getmPreferredDealer().getmDealerName().trim().equalsIgnoreCase("null")) {
				OmnitureValues.setSignedIn(true);
			} else {
				OmnitureValues.setSignedIn(false);
			}
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			// Not cancelable, so back presses and outside taps do nothing; the close image is the
			// only control that dismisses it, while the other two open links and leave it open.
			dialog.setCancelable(false);

			View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.pre_post_enroll_safety, null);
			final TextView tvHeadlineForEnrollAndSafety = (TextView) dialogView
					.findViewById(R.id.tvHeadlineForEnrollAndSafety);

			final TextView tvServiceConnect = (TextView) dialogView.findViewById(R.id.tvServiceConnect);
			final TextView tvSafetyConnect = (TextView) dialogView.findViewById(R.id.tvSafetyConnect);
			final TextView tvRemoteConnect = (TextView) dialogView.findViewById(R.id.tvRemoteConnect);
			final TextView tvDynamicNav = (TextView) dialogView.findViewById(R.id.tvDynamicNav);
			final TextView tvDestinationAssist = (TextView) dialogView.findViewById(R.id.tvDestinationAssist);

			final TextView txtGotoBrowserMessage = (TextView) dialogView.findViewById(R.id.txtGotoBrowserMessage);
			RelativeLayout moreInfoRelative = (RelativeLayout) dialogView.findViewById(R.id.moreInfoRelativeLayout);
			final ImageView imgClose = (ImageView) dialogView.findViewById(R.id.imgClose);
			ImageView imgHeaderforErollAndSafety = (ImageView) dialogView
					.findViewById(R.id.imgHeaderforErollAndSafety);
			LinearLayout llAllServiceTypes = (LinearLayout) dialogView.findViewById(R.id.llAllServiceTypes);
			final Button btnPrePostEnroll = (Button) dialogView.findViewById(R.id.btnPrePostEnroll);

			List<SxmProduct> productList = null;
			SxmSubscription sxmSubscription = model.getSxmSubscription();
			if (sxmSubscription != null) {
				productList = sxmSubscription.getSxmProductList();
				if (productList != null && productList.size() > 0) {
					productList = sxmSubscription.getSxmProductList();
				}
			}

			// getConnectStatus chooses the layout; its 'null' text or any other value lands in
			// default, which only sets currentTitleRes to -1 and keeps the layout as inflated.
			switch (getConnectStatus(model)) {
			case "SafetyConnect":
			case "SafetyConnectPreEnrolled":
				OmnitureValues.setmSection("Safety_Connect");
				AnalyticsTracker.sendLinkEvent("D6", context);
				AnalyticsTracker.sendPageView("DM", context);
				currentTitleRes = R.string.safety_connect;
				imgHeaderforErollAndSafety.setImageResource(R.drawable.safety_connect);
				// getSafetyEnrollStatus returns 'Manage Subscription', 'Renew' or 'Enroll', and
				// that text is put on the button exactly as returned.
				String status = getSafetyEnrollStatus(model);
				int messageRes = R.string.redirect_message_manage;
				if (status.equals("Manage Subscription")) {
					OmnitureValues.setmSubSection("manage");
					tvHeadlineForEnrollAndSafety.setText(R.string.txt_sefety_connect_header_manage);
					messageRes = R.string.redirect_message_manage;
				} else if (status.equals("Renew")) {
					OmnitureValues.setmSubSection("renew");
					tvHeadlineForEnrollAndSafety.setText(R.string.txt_sefety_connect_header_renew);
					messageRes = R.string.redirect_message_manage_safety;
				} else {
					OmnitureValues.setmSubSection("enroll");
					tvHeadlineForEnrollAndSafety.setText(R.string.txt_sefety_connect_header_enroll);
					messageRes = R.string.redirect_message_enrol;
				}

				txtGotoBrowserMessage.setText(messageRes);
				btnPrePostEnroll.setText("" + status);
				// The safety layout hides the list of individual services, which only the
				// connected-services cases show.
				llAllServiceTypes.setVisibility(View.GONE);
				break;
			case "ToyotaConnectServicePostEnrolled":
				OmnitureValues.setmSection("Toyota_Connected_services");
				AnalyticsTracker.sendLinkEvent("D7", context);
				AnalyticsTracker.sendPageView("EN01", context);
				currentTitleRes = R.string.text_service_connect_title;
				imgHeaderforErollAndSafety.setImageResource(R.drawable.entune);
				btnPrePostEnroll.setText(R.string.btn_post_enrool);
				txtGotoBrowserMessage.setText(R.string.redirect_message_manage);
				tvServiceConnect.setVisibility(View.VISIBLE);
				// When a spec for this VIN is cached, its flags set each service row visible or
				// gone. The product loop below can only turn rows on, so an active product name
				// overrides a false spec flag.
				if (RuntimeData.getInstance().getVehicleSpecHashMap().containsKey(model.getmVin())) {
					VehicleSpecResponse vShpec = RuntimeData.getInstance().getVehicleSpecHashMap().get(model.getmVin());
					if (vShpec.getSafetyConnectInd()) {
						tvSafetyConnect.setVisibility(View.VISIBLE);
					} else {
						tvSafetyConnect.setVisibility(View.GONE);
					}

					if (vShpec.getKeyOffCapableIndicator()) {
						tvRemoteConnect.setVisibility(View.VISIBLE);
					} else {
						tvRemoteConnect.setVisibility(View.GONE);
					}

					if (vShpec.getEntuneEnformInd()) {
						tvDestinationAssist.setVisibility(View.VISIBLE);
					} else {
						tvDestinationAssist.setVisibility(View.GONE);
					}
				}
				if (productList != null) {
					for (SxmProduct sxmProduct : productList) {
						// Matching is by substring of the lower-cased product name, so a product
						// whose name contains 'remote' in any case shows the remote row.
						if (sxmProduct.getProductName().toLowerCase().contains("dynamic")) {
							tvDynamicNav.setVisibility(View.VISIBLE);
						}
						if (sxmProduct.getProductName().toLowerCase().contains("safety")) {
							tvSafetyConnect.setVisibility(View.VISIBLE);
						}
						if (sxmProduct.getProductName().toLowerCase().contains("remote")) {
							tvRemoteConnect.setVisibility(View.VISIBLE);
						}

						if (sxmProduct.getProductName().toLowerCase().contains("destination")) {
							tvDestinationAssist.setVisibility(View.VISIBLE);
						}

					}
				}
				tvHeadlineForEnrollAndSafety.setGravity(Gravity.LEFT);

				tvHeadlineForEnrollAndSafety
						.setText(Html
								.fromHtml("<ul>" + context.getResources().getString(R.string.txt_post_enroll_header)
										+ "</ul>"));
				llAllServiceTypes.setVisibility(View.VISIBLE);

				break;
			case "ToyotaConnectServicePreEnrolled":

				OmnitureValues.setmSection("Toyota_Connected_services");
				AnalyticsTracker.sendLinkEvent("D7", context);
				AnalyticsTracker.sendPageView("EN01", context);

				currentTitleRes = R.string.toyota_connected_services;

				// Without a cached spec for the VIN this case changes only the title id, and the
				// layout stays as inflated.
				if (RuntimeData.getInstance().getVehicleSpecHashMap().containsKey(model.getmVin())) {
					VehicleSpecResponse vShpec = RuntimeData.getInstance().getVehicleSpecHashMap().get(model.getmVin());

					// Any of the three diagnostics flags selects the full pre-enrollment layout
					// with the list of services.
					if (vShpec.getEnformDiagnosticsFull() || vShpec.getEnformDiagnosticsLight()
							|| vShpec.getEnformDiagnosticsLightPlus()) {
						imgHeaderforErollAndSafety.setImageResource(R.drawable.entune);
						btnPrePostEnroll.setText(R.string.btn_pre_enrool);
						txtGotoBrowserMessage.setText(R.string.redirect_message_enrol);
						tvHeadlineForEnrollAndSafety.setGravity(Gravity.LEFT);
						tvHeadlineForEnrollAndSafety.setText(R.string.txt_pre_enroll_header);
						llAllServiceTypes.setVisibility(View.VISIBLE);
						tvServiceConnect.setVisibility(View.VISIBLE);
						if (vShpec.getSafetyConnectInd()) {
							tvSafetyConnect.setVisibility(View.VISIBLE);
						} else {
							tvSafetyConnect.setVisibility(View.GONE);
						}

						if (vShpec.getKeyOffCapableIndicator()) {
							tvRemoteConnect.setVisibility(View.VISIBLE);
						} else {
							tvRemoteConnect.setVisibility(View.GONE);
						}

						if (vShpec.getEntuneEnformInd()) {
							tvDestinationAssist.setVisibility(View.VISIBLE);
						} else {
							tvDestinationAssist.setVisibility(View.GONE);
						}
						if (productList != null) {
							for (SxmProduct sxmProduct : productList) {
								if (sxmProduct.getProductName().toLowerCase().contains("dynamic")) {
									tvDynamicNav.setVisibility(View.VISIBLE);
								}
								if (sxmProduct.getProductName().toLowerCase().contains("safety")) {
									tvSafetyConnect.setVisibility(View.VISIBLE);
								}
								if (sxmProduct.getProductName().toLowerCase().contains("remote")) {
									tvRemoteConnect.setVisibility(View.VISIBLE);
								}

								if (sxmProduct.getProductName().toLowerCase().contains("destination")) {
									tvDestinationAssist.setVisibility(View.VISIBLE);
								}

							}
						}
					} else if (vShpec.getSafetyConnectInd()) {
						// With no diagnostics but with safety capability the dialog switches to
						// the safety title and layout, and sends the safety analytics on top of
						// the connected-services ones already sent above.
						OmnitureValues.setmSection("Safety_Connect");
						AnalyticsTracker.sendLinkEvent("D6", context);
						AnalyticsTracker.sendPageView("DM", context);
						currentTitleRes = R.string.safety_connect;
						imgHeaderforErollAndSafety.setImageResource(R.drawable.safety_connect);
						btnPrePostEnroll.setText(R.string.btn_safesty_connect);
						tvHeadlineForEnrollAndSafety.setGravity(Gravity.CENTER);
						tvHeadlineForEnrollAndSafety.setText(R.string.txt_sefety_connect_header);
						llAllServiceTypes.setVisibility(View.GONE);
					}
				}

				break;
			default:
				// -1 matches none of the click-handler cases, so the buttons then only open their
				// default URLs without sending analytics.
				currentTitleRes = -1;
				break;
			}
			// Fonts are applied after the switch so every branch gets the same faces: index 1 for
			// texts, index 2 for the button.
			tvHeadlineForEnrollAndSafety.setTypeface(loadFont(context, 1));
			tvServiceConnect.setTypeface(loadFont(context, 1));
			tvSafetyConnect.setTypeface(loadFont(context, 1));
			tvRemoteConnect.setTypeface(loadFont(context, 1));
			tvDynamicNav.setTypeface(loadFont(context, 1));
			tvDestinationAssist.setTypeface(loadFont(context, 1));
			btnPrePostEnroll.setTypeface(loadFont(context, 2));

			com.appdynamics.eumagent.runtime.i.a(imgClose, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switches on the static title id as it is at click time, which another dialog
					// may have changed since this one was built.
					switch (currentTitleRes) {
					case R.string.safety_connect:
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						OmnitureValues.setmButtonName("Cancel");
						AnalyticsTracker.sendLinkEvent("DM3", context);
						break;
					case R.string.toyota_connected_services:
					case R.string.text_service_connect_title:
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						OmnitureValues.setmButtonName("CANCEL");
						AnalyticsTracker.sendLinkEvent("AKD1", context);
					default:
						break;

					}

					dialog.dismiss();
				}
			});

			com.appdynamics.eumagent.runtime.i.a(moreInfoRelative, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Default target when the title id matches no case, including -1.
					String url = OwnerEndpoints.entuneResourcesUrl;
					switch (currentTitleRes) {

					case R.string.safety_connect:
						url = "https://www.owners-portal.example/connected-services";
						OmnitureValues.setmButtonName("More_info");
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						AnalyticsTracker.sendLinkEvent("DM2", context);
						break;
					case R.string.toyota_connected_services:
						url = "https://www.owners-portal.example/entune/support3.0/";
						OmnitureValues.setmButtonName("MORE_INFO");
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						AnalyticsTracker.sendLinkEvent("AKD1", context);
						break;

					case R.string.text_service_connect_title:
						url = "https://www.owners-portal.example/connected-services";
						OmnitureValues.setmButtonName("MORE_INFO");
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						AnalyticsTracker.sendLinkEvent("AKD1", context);
						break;

					default:
						break;
					}
					openUrl(context, url);
				}
			});
			com.appdynamics.eumagent.runtime.i.a(btnPrePostEnroll, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every case opens the same vehicle URL; the switch only changes which
					// analytics are sent.
					String url = OwnerEndpoints.myVehicleUrl;
					switch (currentTitleRes) {
					case R.string.safety_connect:
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						AnalyticsTracker.sendLinkEvent("DM1", context);
						break;
					case R.string.toyota_connected_services:
					case R.string.text_service_connect_title:
						OmnitureValues.setmButtonName("LEARN_AND_ENROLL");
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						AnalyticsTracker.sendLinkEvent("AKD1", context);
						break;
					default:
						break;
					}
					openUrl(context, url);
				}
			});

			dialog.setContentView(dialogView);
			WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
			wmlp.windowAnimations = R.style.DialogAnimation;
			dialog.show();
		}

	}

	/**
	 * Method to display the status of Preferred Dealer assigned
	 * 
	 * @param context
	 * @param model
	 * @param needBtn
	 */
	// this is method used to display the prefered dealer information.
	public static void showPreferredDealerDialog(final Context context, final VehicleModel model,
			final boolean needBtn) {
		// The analytics page depends on RuntimeData's current vehicle having a named dealer, while
		// the layout below depends on the model argument, so the two can differ when the model is
		// not the current vehicle.
		OmnitureValues.setSignedIn(false);
		if (context != null) {

			VehicleModel vehicle = RuntimeData.getInstance().getCurrentvehicle();
			if (vehicle != null && vehicle.getmPreferredDealer() != null
					&& vehicle.getmPreferredDealer().getmDealerName() != null
					&& !vehicle.getmPreferredDealer().getmDealerName().trim().equalsIgnoreCase("null")) {
				OmnitureValues.setSignedIn(true);
				OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
				OmnitureValues.setmSection("Settings");
				OmnitureValues.setmSubSection("Dealer_Modal");

				OmnitureValues.setSubSectionOptionalData("Preferred_Dealer");
				AnalyticsTracker.sendPageView("P02", context);
			} else {
				OmnitureValues.setSignedIn(false);
				OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
				AnalyticsTracker.sendPageView("P03", context);
			}

			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.setCancelable(false);

			View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.pref_dealer_dialog, null);

			final TextView txtHeader = (TextView) dialogView.findViewById(R.id.txtHeader);
			final TextView txtPhoneNo = (TextView) dialogView.findViewById(R.id.txtPhoneNo);
			TextView txtDealerName = (TextView) dialogView.findViewById(R.id.txtDealerName);
			TextView txtAddress = (TextView) dialogView.findViewById(R.id.txtAddress);
			final ImageView imgClose = (ImageView) dialogView.findViewById(R.id.imgClose);
			final Button btnSearchDealer = (Button) dialogView.findViewById(R.id.btnSearchDealer);
			final Button btnScheduleService = (Button) dialogView.findViewById(R.id.btnScheduleService);
			final Button btnSearchOffers = (Button) dialogView.findViewById(R.id.btnSearchOffers);

			txtHeader.setTypeface(loadFont(context, 3));
			txtPhoneNo.setTypeface(loadFont(context, 3));
			txtAddress.setTypeface(loadFont(context, 1));
			btnScheduleService.setTypeface(loadFont(context, 2));
			btnSearchOffers.setTypeface(loadFont(context, 2));
			btnSearchDealer.setTypeface(loadFont(context, 2));

			// A dealer counts as present only when its name is non-null and, after trimming, not
			// the text 'null'.
			if (model != null && !(model.getmPreferredDealer() == null)
					&& model.getmPreferredDealer().getmDealerName() != null
					&& !model.getmPreferredDealer().getmDealerName().trim().equalsIgnoreCase("null")) {
				// needBtn shows the offers button and relabels the other two as
				// search-other-dealer and map; without needBtn only the schedule button shows,
				// with its label from the layout.
				if (needBtn) {
					btnSearchOffers.setVisibility(View.VISIBLE);
					btnScheduleService.setVisibility(View.VISIBLE);
					btnScheduleService.setText(context.getResources().getString(R.string.pref_search_other_dealer));
					btnSearchDealer.setText(context.getResources().getString(R.string.pref_search_map));
					btnSearchDealer.setVisibility(View.VISIBLE);
					btnSearchDealer.setBackgroundResource(R.drawable.but_navigation_dialog_grey);
					btnSearchDealer.setTextColor(context.getResources().getColor(R.color.black));
				} else {
					btnSearchOffers.setVisibility(View.GONE);
					btnScheduleService.setVisibility(View.VISIBLE);
				}

				txtHeader.setText(context.getResources().getString(R.string.servicing_dealer_caps));
				txtDealerName.setText(model.getmPreferredDealer().getmDealerName().toUpperCase());
				// formatPhoneNumberParens returns null unless the number has exactly ten
				// characters, and a null text leaves the phone view empty.
				txtPhoneNo.setText(formatPhoneNumberParens(model.getmPreferredDealer().getmDealerPhone()));
				txtPhoneNo.setVisibility(View.VISIBLE);
				com.appdynamics.eumagent.runtime.i.a(txtPhoneNo, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OmnitureValues.setmSection("Settings");
						OmnitureValues.setmSubSection("Dealer_Modal:Preferred_Dealer");
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						OmnitureValues.setsButtonType("Call");
						OmnitureValues.setmButtonName("Call");
						AnalyticsTracker.sendLinkEvent("C06", context);
						PreferredDealer prefDealer = model.getmPreferredDealer();
						if (prefDealer != null) {
							if (prefDealer.getmDealerPhone() != null) {
								StringBuilder formattedPhone = formatPhoneNumberParens(prefDealer.getmDealerPhone());
								// Dials the formatted number when there is one, otherwise the raw
								// number; ACTION_DIAL only opens the dialer with the number filled
								// in.
								dialPhone(context, formattedPhone != null ? formattedPhone.toString() : prefDealer.getmDealerPhone());
							}
						}
					}
				});
				PreferredDealer prefDealer = model.getmPreferredDealer();
				StringBuilder address = new StringBuilder();
				address.append(prefDealer.getmAddressLine1()).append("\n").append(prefDealer.getmCityName()).append(", ")
						.append(prefDealer.getmState()).append(" ").append(prefDealer.getmPostCode());
				txtAddress.setText(address);
				txtAddress.setVisibility(View.VISIBLE);
			} else {
				// With no dealer and needBtn, only the search button remains, with white text;
				// without needBtn the search button is still made visible further down.
				if (needBtn) {
					btnSearchOffers.setVisibility(View.GONE);
					btnScheduleService.setVisibility(View.GONE);
					btnSearchDealer.setText(context.getResources().getString(R.string.pref_search_dealer));
					btnSearchDealer.setVisibility(View.VISIBLE);
					btnSearchDealer.setTextColor(context.getResources().getColor(R.color.white));
				} else {
					btnSearchOffers.setVisibility(View.GONE);
					btnScheduleService.setVisibility(View.GONE);
				}

				txtHeader.setText(context.getResources().getString(R.string.servicing_dealer));
				txtDealerName.setText(context.getResources().getString(R.string.confirm_servicing_dealer_caps));
				txtPhoneNo.setVisibility(View.GONE);
				txtAddress.setText(context.getResources().getString(R.string.msg_no_pref_dealer));
				txtAddress.setVisibility(View.VISIBLE);
				btnSearchDealer.setVisibility(View.VISIBLE);
			}

			com.appdynamics.eumagent.runtime.i.a(imgClose, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
					OmnitureValues.setsButtonType("Modal_Navigation");
					OmnitureValues.setmButtonName("Close_X");

					// Reads the signed-in flag set when this dialog opened, so section fields are
					// only set for a dialog that showed a dealer.
					if (OmnitureValues.isSignedIn()) {
						OmnitureValues.setmSection("Settings");
						OmnitureValues.setmSubSection("Dealer_Modal:Preferred_Dealer");
						AnalyticsTracker.sendLinkEvent("C05", context);
					} else {
						AnalyticsTracker.sendLinkEvent("C07", context);
					}

					dialog.dismiss();
				}
			});

			com.appdynamics.eumagent.runtime.i.a(btnSearchDealer, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The action follows the button's current label: the map label, set only when
					// a dealer is shown with needBtn, opens a map; any other label opens the
					// dealer search screen.
					if (btnSearchDealer.getText().toString()
							.equalsIgnoreCase(context.getResources().getString(R.string.pref_search_map))) {

						StringBuilder uriBuilderString = new StringBuilder();

						uriBuilderString.append("geo:0,0");
						Uri uri = Uri.parse(uriBuilderString.toString() + "?q="
								+ Uri.encode(model.getmPreferredDealer().getmAddressLine1() + " "
										+ model.getmPreferredDealer().getmState())
								+ "&z=16");

						final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);

						OmnitureValues.setmSection("Settings");
						OmnitureValues.setmSubSection("Dealer_Modal:Preferred_Dealer");
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						OmnitureValues.setsButtonType("Map");
						OmnitureValues.setmButtonName("Map");
						AnalyticsTracker.sendLinkEvent("C05", context);

					} else {
						Intent i = new Intent(context, NearByActivity.class);
						context.startActivity(i);
						((Activity) context).overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						OmnitureValues.setsButtonType("Search_Dealers");
						OmnitureValues.setmButtonName("Search_Dealers");
						AnalyticsTracker.sendLinkEvent("C07", context);
					}

				}
			});

			com.appdynamics.eumagent.runtime.i.a(btnScheduleService, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same label test: the search-other-dealer label opens the dealer search,
					// while any other label opens the dealer's website through openDealerWebsite.
					if (btnScheduleService.getText().toString()
							.equalsIgnoreCase(context.getResources().getString(R.string.pref_search_other_dealer))) {
						Intent i = new Intent(context, NearByActivity.class);
						context.startActivity(i);
						((Activity) context).overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);

						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						OmnitureValues.setsButtonType("Search_Dealers");
						OmnitureValues.setmButtonName("Search_Dealers");
						AnalyticsTracker.sendLinkEvent("C07", context);
					} else {
						OmnitureValues.setmSection("Settings");
						OmnitureValues.setmSubSection("Dealer_Modal:Preferred_Dealer");
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						OmnitureValues.setsButtonType("Search");
						OmnitureValues.setmButtonName("Schedule_Service");
						AnalyticsTracker.sendLinkEvent("C05", context);

						openDealerWebsite(model.getmPreferredDealer(), null, context);
					}

				}
			});

			com.appdynamics.eumagent.runtime.i.a(btnSearchOffers, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Makes this model the current vehicle in memory and persists it under the
					// user's email before opening the offers tab, so the next screen reads the
					// same vehicle.
					RuntimeData.getInstance().setCurrentvehicle(model);
					VehicleStore.getInstance().saveLoggedInVehicle(
							RuntimeData.getInstance().getCurrentUser().getmEmailId(), model);

					Intent i = new Intent(context, NearByActivity.class);
					i.putExtra("tabindex", 1);
					context.startActivity(i);
					((Activity) context).overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);

					OmnitureValues.setmSection("Settings");
					OmnitureValues.setmSubSection("Dealer_Modal:Preferred_Dealer");
					OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
					OmnitureValues.setsButtonType("Search");
					OmnitureValues.setmButtonName("Search_Offers");
					AnalyticsTracker.sendLinkEvent("C05", context);
				}
			});

			dialog.setContentView(dialogView);
			WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
			wmlp.windowAnimations = R.style.DialogAnimation;
			dialog.show();
		}

	}

	/**
	 * Fetch vehicle health reports for given Vehicle
	 * 
	 * @param context
	 * @param listener
	 * @param reportListener
	 * @param model
	 */
	public static void fetchVehicleHealthReports(Context context, VehicleHealthHistoryService.HistoryListener listener,
			VehicleHealthReportService.ReportListener reportListener, VehicleModel model, boolean isShowLoader) {
		if (model != null) {
			RuntimeData rd = RuntimeData.getInstance();
			VehicleHealthHistoryService vhh = new VehicleHealthHistoryService(context, listener, model, isShowLoader);
			// Each flag in RuntimeData is set before the matching service's buildHeaders call, and
			// clearUserSession resets both to false; a null model creates no service and sets
			// neither flag.
			rd.setVehicleHealthReportHistoryAPICalled(true);
			vhh.buildHeaders();

			VehicleHealthReportService vhr = new VehicleHealthReportService(context, reportListener, model,
					isShowLoader);
			rd.setVehicleHealthReportAPICalled(true);
			vhr.buildHeaders();
		}
	}

	/**
	 * Method to Dial a given Phone number
	 * 
	 * @param context
	 * @param mobile
	 */
	// this function is called to dial a number
	public static void dialPhone(Context context, String mobile) {
		if (context != null && mobile != null) {
			// ACTION_DIAL opens the dialer with the number filled in and places no call, so no
			// call permission is needed; a null context or number does nothing.
			Intent i = new Intent(Intent.ACTION_DIAL);
			i.setData(Uri.parse("tel:" + mobile));
			context.startActivity(i);
		}
	}

	/**
	 * Method to display Alert for No network connection
	 * 
	 * @param context
	 * @param title
	 * @param message
	 */
	public static void showNoNetworkDialog(final Context context, String title, String message) {
		if (context != null && context instanceof Activity) {
			// Showing a dialog for an activity that is finishing can fail with a bad window token,
			// so such contexts are skipped and nothing is shown.
			if (!((Activity) context).isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.no_network_connection_title);
				builder.setMessage(message).setCancelable(false)
						.setNegativeButton(context.getString(R.string.ok_button), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		}

	}

	/**
	 * Method to display generic alert with user supplied values for title and
	 * message properties
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param okListener
	 * @param cancelListener
	 * @param okButtonText
	 * @param cancelButtonText
	 * @param showCancel
	 */
	// this is used to show the alert dialog.
	public static void showAlertDialog(final Context context, String title, String message,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener,
			String okButtonText, String cancelButtonText, boolean showCancel) {
		try {
			if (context != null && context instanceof Activity) {
				// Any progress dialog is closed first; a context that is not a BaseActivity throws
				// ClassCastException, which is only logged.
				try {
					((BaseActivity) context).dismissProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!((Activity) context).isFinishing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(title);
					builder.setMessage(message);
					builder.setCancelable(false);
					// Null button texts fall back to the OK and Cancel strings.
					if (okButtonText == null) {
						okButtonText = context.getString(R.string.ok_button);
					}

					if (cancelButtonText == null) {
						cancelButtonText = context.getString(R.string.cancel);
					}

					if (okListener != null) {
						builder.setPositiveButton(okButtonText, okListener);
					} else {
						// Without an OK listener the button dismisses and, when the context is the
						// SplashActivity, finishes it; for any other activity the failed cast is
						// logged and only the dismiss happens.
						builder.setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								SplashActivity activity = null;
								try {
									activity = (SplashActivity) context;
								} catch (Exception e) {
									e.printStackTrace();
								}
								dialog.dismiss();
								if (activity != null) {
									activity.finish();
								}
							}
						});
					}

					// The cancel button appears only when showCancel is true, with a plain dismiss
					// when no listener is given.
					if (showCancel) {
						if (cancelListener != null) {
							builder.setNegativeButton(cancelButtonText, cancelListener);
						} else {
							builder.setNegativeButton(cancelButtonText, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
						}
					}

					// The shared locationAlertDialog slot keeps at most one visible alert: if an
					// alert or the GPS dialog is already showing, this request is dropped without
					// any message to the caller.
					if (locationAlertDialog == null) {
						locationAlertDialog = builder.create();
						locationAlertDialog.show();
					} else {
						if (!locationAlertDialog.isShowing()) {
							locationAlertDialog = builder.create();
							locationAlertDialog.show();
						}
					}
				}
			}
		} catch (Exception e) {
			// Any other failure, such as a window error, is logged instead of reaching the caller.
			e.printStackTrace();
		}
	}

	/**
	 * Shows a permission related message and optionally finishes the activity
	 * when it is acknowledged
	 * 
	 * @param context
	 * @param message
	 * @param exitApp
	 */
	public static void showPermissionDialog(final Context context, String message, final boolean exitApp) {
		// Unlike the other alerts there is no finishing check here, and exitApp requires the
		// context to be an Activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears the RuntimeData flag that marks a permission message as showing before
				// either finishing the activity or dismissing.
				RuntimeData.getInstance().setPermissionMessageShowing(false);
				if (exitApp) {
					((Activity) context).finish();
				} else {
					dialog.dismiss();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Method to restart activity to Home Screen
	 * 
	 * @param context
	 * @param forLogin
	 */
	public static void restartToHome(Context context, boolean forLogin) {
		try {
			Intent homeIntent = new Intent(context, HomeActivity.class);
			if (forLogin) {
				homeIntent.putExtra("showLogin", true);
			}
			// NEW_TASK with CLEAR_TASK discards the existing back stack so HomeActivity becomes
			// the only screen, and the calling activity is finished too.
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(homeIntent);
			((Activity) context).finish();
		} catch (Exception e) {
			// Failures, such as a non-Activity context failing the cast after the start, are only
			// logged.
			e.printStackTrace();
		}
	}

	/**
	 * Method to open up Dealer Web Page by fetching dealer URL
	 * 
	 * @param toyotaDealer
	 * @param sellingDealer
	 * @param context
	 */
	// this is used to open the dealer website.
	protected static void openDealerWebsite(PreferredDealer toyotaDealer, SellingDealer sellingDealer, Context context) {
		Intent i = new Intent(context, DealerServiceWebActivity.class);
		// A preferred dealer takes precedence over a selling dealer. For a preferred dealer, a
		// null, blank or 'null' website shows the no-website alert instead of opening the web
		// screen.
		if (toyotaDealer != null) {
			if (toyotaDealer.getmWebsite() == null || toyotaDealer.getmWebsite().trim().length() <= 0
					|| toyotaDealer.getmWebsite().trim().equalsIgnoreCase("null")) {
				String title = context.getResources().getString(R.string.dealer_details_no_website_found_title);
				String message = context.getResources().getString(R.string.dealer_details_no_website_found_desc);
				showErrorAlert(context, title, message);
			} else {
				i.putExtra("Dealer Name", toyotaDealer.getmDealerName());
				i.putExtra("WebUrl", toyotaDealer.getmWebsite());
				context.startActivity(i);
			}

		} else if (sellingDealer != null) {
			i.putExtra("Dealer Name", sellingDealer.getmDealerName());
			// A selling dealer's service URL is preferred over its general URL; when both are null
			// or blank the same alert is shown.
			if (sellingDealer.getmServiceUrl() != null && sellingDealer.getmServiceUrl().trim().length() > 0) {
				i.putExtra("WebUrl", sellingDealer.getmServiceUrl());
				context.startActivity(i);
			} else if (sellingDealer.getmUrl() != null && sellingDealer.getmUrl().trim().length() > 0) {
				i.putExtra("WebUrl", sellingDealer.getmUrl());
				context.startActivity(i);
			} else {
				String title = context.getResources().getString(R.string.dealer_details_no_website_found_title);
				String message = context.getResources().getString(R.string.dealer_details_no_website_found_desc);
				showErrorAlert(context, title, message);
			}
		} else {
			String title = context.getResources().getString(R.string.dealer_details_no_website_found_title);
			String message = context.getResources().getString(R.string.dealer_details_no_website_found_desc);
			showErrorAlert(context, title, message);
		}

		((Activity) context).overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
	}

	/**
	 * Applies the preferred dealer of the response to every vehicle that has
	 * the same dealer code
	 * 
	 * @param response
	 * @param vehicles
	 */
	public static void applyPreferredDealer(PreferredDealerRespObject response, ArrayList<VehicleModel> vehicles) {
		if (response != null && vehicles != null && vehicles.size() > 0) {
			for (int i = 0; i < vehicles.size(); i++) {
				VehicleModel vehicle = vehicles.get(i);
				// A vehicle takes the response dealer only when its type is 'vehicles' and its
				// dealer code equals the response's: a vehicle with code D1 is updated by a
				// response for D1, one with D2, a 'null' code or no dealer is left alone.
				if (vehicle != null && vehicle.getmVehicleType() != null && vehicle.getmVehicleType().equals("vehicles")
						&& vehicle.getmPreferredDealer() != null && vehicle.getmPreferredDealer().getmDealerCode() != null
						&& !vehicle.getmPreferredDealer().getmDealerCode().equals("null")
						&& response.getmPreferredDealer() != null
						&& response.getmPreferredDealer().getmDealerCode() != null
						&& vehicle.getmPreferredDealer().getmDealerCode()
								.equals(response.getmPreferredDealer().getmDealerCode())) {
					vehicle.setmPreferredDealer(response.getmPreferredDealer());
				}
			}
		}
	}

	/**
	 * Makes a garage the session's vehicles, and its first vehicle with a VIN (else its first
	 * vehicle) the current one.
	 */
	public static void useGarage(RuntimeData runtimeData, ArrayList<VehicleModel> vehicles) {
		runtimeData.setVehicleData(vehicles);
		// Requires a non-empty list, since get(0) throws otherwise. The first vehicle is the
		// fallback current one; the loop replaces it with the first vehicle that has a non-empty
		// VIN and records that vehicle as the current VIN vehicle, which stays unchanged when none
		// has a VIN.
		runtimeData.setCurrentvehicle(vehicles.get(0));
		for (VehicleModel vehicle : vehicles) {
			if (vehicle.getmVin() != null && vehicle.getmVin().length() > 0) {
				runtimeData.setCurrentVinVehicle(vehicle);
				runtimeData.setCurrentvehicle(vehicle);
				break;
			}
		}
	}

	/**
	 * Stores the vehicles that have Service Connect enabled in RuntimeData
	 * 
	 * @param data
	 */
	public static void updateServiceConnectVehicles(RuntimeData data) {
		ArrayList<VehicleModel> vehicleData = data.getVehicleData();
		ArrayList<VehicleModel> serviceConnectVehicles = new ArrayList<VehicleModel>();
		// Keeps the order of the vehicle list; the filtered list replaces the previous one in
		// RuntimeData.
		for (VehicleModel vehicle : vehicleData) {
			if (isServiceConnectEnabled(vehicle)) {
				serviceConnectVehicles.add(vehicle);
			}
		}
		data.setServiceConnectVehicleData(serviceConnectVehicles);
	}

	/**
	 * Method to get Latitude and Longitude for the given location name
	 * 
	 * @param locationName
	 * @param context
	 * @param handler
	 */
	public static void geocodeLocation(final String locationName, final Context context, final Handler handler) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				String latitude = null, longitude = null;
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				try {
					// Forward geocoding blocks, hence the worker thread; only the first match is
					// used and its coordinates are passed on as strings.
					List<Address> addresses = geocoder.getFromLocationName(locationName, 1);
					if (addresses != null && addresses.size() > 0) {
						Address address = addresses.get(0);
						latitude = String.valueOf(address.getLatitude());
						longitude = String.valueOf(address.getLongitude());
					}
				} catch (IOException e) {
					Logger.logError("Geocode", "Unable to connect to Geocoder" + e);
				} finally {
					// As in reverseGeocodeZip, one message is always posted: what 1 with
					// 'latitude' and 'longitude', what 2 with 'error'.
					Message message = Message.obtain();
					message.setTarget(handler);
					if (latitude != null && longitude != null) {
						message.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("latitude", latitude);
						bundle.putString("longitude", longitude);
						message.setData(bundle);
					} else {
						message.what = 2;
						Bundle bundle = new Bundle();
						bundle.putString("error", " Unable to get the location details. Please try again.");
						message.setData(bundle);
					}

					message.sendToTarget();
				}
			}
		};

		thread.start();
	}

	/**
	 * Checks if the dealer offers the sales or service for the currently
	 * selected MIRAI, RAV4 EV or PRIUS Plug-in Hybrid
	 * 
	 * @param dealerData
	 * @return
	 */
	public static boolean hasEvDealerService(DealerData dealerData) {
		if (dealerData != null) {
			ArrayList<DealerService> dealerServices = dealerData.getDealerServices();
			VehicleModel vehicle = RuntimeData.getInstance().getCurrentvehicle();
			if (dealerServices != null && dealerServices.size() > 0) {
				// The current vehicle's model picks which two service names count, compared
				// ignoring case, and the first matching service returns true. Other models, no
				// current vehicle or an empty service list give false.
				for (DealerService service : dealerServices) {
					if (vehicle != null && vehicle.getmModel() != null
							&& vehicle.getmModel().equalsIgnoreCase("MIRAI")) {
						if (service.getServiceName().equalsIgnoreCase("Mirai Sales")
								|| service.getServiceName().equalsIgnoreCase("Mirai Service")) {
							return true;
						}
					} else if (vehicle != null && vehicle.getmModel() != null
							&& vehicle.getmModel().equalsIgnoreCase("RAV4 EV")) {
						if (service.getServiceName().equalsIgnoreCase("RAV4 EV Sales")
								|| service.getServiceName().equalsIgnoreCase("RAV4 EV Service")) {
							return true;
						}
					} else if (vehicle != null && vehicle.getmModel() != null
							&& vehicle.getmModel().equalsIgnoreCase("PRIUS Plug-in Hybrid")
							&& (service.getServiceName().equalsIgnoreCase("Prius Plug-in Sales")
									|| service.getServiceName().equalsIgnoreCase("Prius Plug-in Service"))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Checks if the vehicle is a 2020 Supra
	 * 
	 * @param vehicle
	 * @return
	 */
	public static boolean isSupra2020(VehicleModel vehicle) {
		// The model name must contain the checked text with exact case, anywhere in the name, and
		// the year text must equal '2020' exactly; a null model or year throws.
		return vehicle != null && vehicle.getmModel().contains("Supra") && vehicle.getmYear().equals("2020");
	}

	/**
	 * 
	 * This method returns the String code based the connect enrollment status
	 * 
	 * @param vehicle
	 * @return
	 */
	public static String getConnectStatus(VehicleModel vehicle) {
		// The text 'null' rather than a null reference lets callers switch on the result without a
		// NullPointerException, and it lands in their default branches.
		String status = "null";
		if (vehicle != null) {

			if (vehicle.getSxmSubscription() == null) {// for fresh/demo
														// accounts.
				status = getConnectStatusFromSpec(vehicle);
				return status;
			}
			List<SxmProduct> sxProductList = vehicle.getSxmSubscription().getSxmProductList();
			String role = null;
			if (sxProductList != null && sxProductList.size() > 0) {
				Boolean isActive = false;
				// The first active product with a recognised name decides: a 'service' product, or
				// a 'safety' product on a vehicle with service connect enabled, gives
				// ToyotaConnectServicePostEnrolled, and any other 'safety' product gives
				// SafetyConnect. Active products with other names are passed over, and if only
				// those are active the result stays 'null'.
				for (SxmProduct sxmProduct : sxProductList) {
					role = sxmProduct.getStatus().toLowerCase();

					if (role.equalsIgnoreCase("active")) {
						isActive = true;

						if (sxmProduct.getProductName().toLowerCase().contains("service")) {
							status = "ToyotaConnectServicePostEnrolled";
							break;
						} else if ((sxmProduct.getProductName().toLowerCase().contains("safety"))
								&& vehicle.isServiceConnectEnabled()) {
							status = "ToyotaConnectServicePostEnrolled";
							break;
						} else if (sxmProduct.getProductName().toLowerCase().contains("safety")) {
							status = "SafetyConnect";
							break;
						}
					}
				}

				// With products present but none active, the cached spec decides; an empty or
				// missing product list keeps 'null' without consulting the spec.
				if (!isActive) {
					return getConnectStatusFromSpec(vehicle);
				}
			}
		}
		return status;
	}

	/**
	 * Method to return the YouTube video URL from feed URL supplied. The video
	 * feed is looked up and the media URL of format 1 is returned
	 * 
	 * @param feedUrl
	 * @return
	 */
	public static String getYoutubeVideoUrl(String feedUrl) {
		// Opens a connection and parses the response on the calling thread, so it must not run on
		// the main thread, where Android throws NetworkOnMainThreadException, which the catch
		// below turns into the feedUrl fallback.
		try {

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

			DocumentBuilder parser = factory.newDocumentBuilder();

			String video_id = extractYoutubeId(feedUrl);

			URL website = new URL("http://gdata.youtube.com/feeds/api/videos/" + video_id);
			HttpURLConnection urlConnection = (HttpURLConnection) website.openConnection();

			Document doc;
			try {
				InputStream is = com.appdynamics.eumagent.runtime.i.d(urlConnection);
				try {
					doc = parser.parse(is);
				} finally {
					// Closing the stream and disconnecting sit in nested finally blocks so both
					// run even when parsing throws.
					is.close();
				}
			} finally {
				urlConnection.disconnect();
			}

			Element element = doc.getDocumentElement();

			NodeList items = element.getElementsByTagName("media:content");

			String finalUrl = feedUrl;
			for (int i = 0; i < items.getLength(); i++) {
				Node currentItem = items.item(i);

				if (currentItem != null) {
					NamedNodeMap nnm = currentItem.getAttributes();

					// Attributes are collected into a map so their names can be looked up
					// directly.
					HashMap<String, String> attributes = new HashMap<String, String>();

					for (int j = 0; j < nnm.getLength(); j++) {
						Attr attr = (Attr) nnm.item(j);

						attributes.put(attr.getName(), attr.getValue());

					}

					// Only media:content elements with a yt:format attribute count. Each one's url
					// replaces the running candidate and format '1' returns at once; otherwise the
					// last candidate is returned, or feedUrl when none had a url.
					if (attributes.containsKey("yt:format")) {

						String value = attributes.get("yt:format");

						if (attributes.containsKey("url")) {
							finalUrl = attributes.get("url");
						}

						if (value.equals("1")) {
							return finalUrl;
						}
					}

				}
			}
			return finalUrl;
		} catch (Exception e1) {
			// Any failure, network or XML, falls back to the URL that was passed in.
			e1.printStackTrace();
			return feedUrl;
		}
	}

	/**
	 * To return the modelname in according to vin requirement of rest of API
	 * calls.
	 * 
	 * @param modelName
	 * @param modelYear
	 * @return
	 */
	public static String normalizeModelName(String modelName, String modelYear) {

		if (modelName != null) {
			// Only three name and year pairs are renamed; names match ignoring case, and years are
			// compared after trimming. For the first pair, 2017 and 2018 both rename while 2019
			// returns the name unchanged, and a null name is returned as null.
			if (modelName.equalsIgnoreCase("Yaris iA")
					&& (modelYear.trim().equals("2017") || modelYear.trim().equals("2018"))) {
				modelName = "iA";

			} else if (modelName.equalsIgnoreCase("Corolla iM")
					&& (modelYear.trim().equals("2017") || modelYear.trim().equals("2018"))) {
				modelName = "iM";

			} else if (modelName.equalsIgnoreCase("Yaris Liftback") && modelYear.trim().equals("2018")) {
				modelName = "Yaris";
			}
		}

		return modelName;
	}

	/**
	 * Method to return Address Object based on input latitude and longitude
	 * 
	 * @param latitude
	 * @param longitude
	 * @param context
	 * @param handler
	 */
	public static void reverseGeocodeAddress(final double latitude, final double longitude, final Context context,
			final Handler handler) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				String address = null, addressLine1 = null, city = null, state = null;
				String zipcode = null;
				// The app's own Address model, not android.location.Address, is built and sent as
				// message.obj.
				com.melneren.towners.model.Address addressObject = null;
				try {
					Geocoder geocoder = new Geocoder(context, Locale.getDefault());
					List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

					if (addresses != null && addresses.size() > 0) {
						Address address1 = addresses.get(0);
						addressLine1 = address1.getAddressLine(0);
						city = address1.getLocality();
						state = address1.getAdminArea();
						zipcode = address1.getPostalCode();
						try {
							addressObject = new com.melneren.towners.model.Address();
							addressObject.setmAddressLine1(addressLine1);
							addressObject.setmLocality(city);
							addressObject.setmPostalCode(zipcode);
							addressObject.setmCountryRegion(state);
						} catch (Exception e) {
							Logger.logError("TAG", "Unable connect to Geocoder");
						}

					}
				} catch (Exception e) {
					Logger.logError("TAG", "Unable connect to Geocoder");
				} finally {

					// One message is posted in every case: what 1 with the model in obj and its
					// parts in the bundle, what 2 with an error text.
					Message message = Message.obtain();
					message.setTarget(handler);
					if (addressObject != null) {
						message.what = 1;
						message.obj = addressObject;
						Bundle bundle = new Bundle();
						bundle.putString("address", address);
						bundle.putString("addressLine1", addressLine1);
						bundle.putString("zipcode", zipcode);
						bundle.putString("city", city);
						bundle.putString("state", state);
						message.setData(bundle);
					} else {
						message.what = 2;
						Bundle bundle = new Bundle();
						bundle.putString("error", "\n Unable to get the location details. Please try again.");
						message.setData(bundle);
					}

					message.sendToTarget();
				}
			}
		};

		thread.start();
	}

	/**
	 * Method to show the One App download message
	 * 
	 * @param activity
	 */
	public static void showDownloadAppDialog(final Activity activity, final boolean altCode) {
		// altCode true sends the Alt prompt code and false the default one; both button handlers
		// pick their codes the same way.
		AnalyticsTracker.sendPageView(altCode ? promptCodeAlt : promptCodeDefault, activity);
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity,
				R.style.OneAppAlertDialogStyle);
		builder.setTitle("Autoline App");
		builder.setCancelable(false);
		// The message comes from the One App configuration's 'msg' entry when that is non-empty,
		// otherwise from the bundled string.
		builder.setMessage(!isNullOrEmpty(getOneAppMessage(activity.getApplicationContext())) ? getOneAppMessage(activity
				.getApplicationContext()) : activity.getString(R.string.toyota_one_app_download_message));
		builder.setPositiveButton("DOWNLOAD AUTOLINE APP", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AnalyticsTracker.sendLinkEvent(altCode ? downloadCodeAlt : downloadCodeDefault, activity);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.melneren.oneapp"));
				intent.setPackage("com.android.vending");
				activity.startActivity(intent);
				dialog.dismiss();
			}
		}).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				AnalyticsTracker.sendLinkEvent(altCode ? cancelCodeAlt : cancelCodeDefault,
						activity);
				dialog.dismiss();
			}
		}).show();

	}

	/**
	 * Second variant of the connected services dialog with its own analytics
	 * codes
	 * 
	 * @param context
	 * @param model
	 */
	public static void showConnectedServicesDialog(final Context context, final VehicleModel model) {
		OmnitureValues.setSignedIn(false);
		if (context != null) {

			VehicleModel vehicle = RuntimeData.getInstance().getCurrentvehicle();
			if (vehicle != null && vehicle.getmPreferredDealer() != null
					&& vehicle.getmPreferredDealer().getmDealerName() != null
					&& !vehicle.getmPreferredDealer().getmDealerName().trim().equalsIgnoreCase("null")) {
				OmnitureValues.setSignedIn(true);
			} else {
				OmnitureValues.setSignedIn(false);
			}
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.setCancelable(false);

			View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.pre_post_enroll_safety, null);
			final TextView tvHeadlineForEnrollAndSafety = (TextView) dialogView
					.findViewById(R.id.tvHeadlineForEnrollAndSafety);

			final TextView tvServiceConnect = (TextView) dialogView.findViewById(R.id.tvServiceConnect);
			final TextView tvSafetyConnect = (TextView) dialogView.findViewById(R.id.tvSafetyConnect);
			final TextView tvRemoteConnect = (TextView) dialogView.findViewById(R.id.tvRemoteConnect);
			final TextView tvDynamicNav = (TextView) dialogView.findViewById(R.id.tvDynamicNav);
			final TextView tvDestinationAssist = (TextView) dialogView.findViewById(R.id.tvDestinationAssist);

			final TextView txtGotoBrowserMessage = (TextView) dialogView.findViewById(R.id.txtGotoBrowserMessage);
			RelativeLayout moreInfoRelative = (RelativeLayout) dialogView.findViewById(R.id.moreInfoRelativeLayout);
			final ImageView imgClose = (ImageView) dialogView.findViewById(R.id.imgClose);
			ImageView imgHeaderforErollAndSafety = (ImageView) dialogView
					.findViewById(R.id.imgHeaderforErollAndSafety);
			LinearLayout llAllServiceTypes = (LinearLayout) dialogView.findViewById(R.id.llAllServiceTypes);
			final Button btnPrePostEnroll = (Button) dialogView.findViewById(R.id.btnPrePostEnroll);

			List<SxmProduct> productList = null;
			SxmSubscription sxmSubscription = model.getSxmSubscription();
			if (sxmSubscription != null) {
				productList = sxmSubscription.getSxmProductList();
			}

			// Same flow as showSafetyEnrollDialog, and it writes the same static currentTitleRes,
			// but sends its own analytics codes; a null model throws before this point.
			switch (getConnectStatus(model)) {
			case "SafetyConnect":
			case "SafetyConnectPreEnrolled":
				OmnitureValues.setmSection("Safety_Connect");
				AnalyticsTracker.sendLinkEvent(safetyConnectCode, context);
				AnalyticsTracker.sendPageView("AKB", context);
				currentTitleRes = R.string.safety_connect;
				imgHeaderforErollAndSafety.setImageResource(R.drawable.safety_connect);
				String status = getSafetyEnrollStatus(model);
				int messageRes;
				if (status.equals("Manage Subscription")) {
					OmnitureValues.setmSubSection("manage");
					tvHeadlineForEnrollAndSafety.setText(R.string.txt_sefety_connect_header_manage);
					messageRes = R.string.redirect_message_manage;
				} else if (status.equals("Renew")) {
					OmnitureValues.setmSubSection("renew");
					tvHeadlineForEnrollAndSafety.setText(R.string.txt_sefety_connect_header_renew);
					messageRes = R.string.redirect_message_manage_safety;
				} else {
					OmnitureValues.setmSubSection("enroll");
					tvHeadlineForEnrollAndSafety.setText(R.string.txt_sefety_connect_header_enroll);
					messageRes = R.string.redirect_message_enrol;
				}

				txtGotoBrowserMessage.setText(messageRes);
				btnPrePostEnroll.setText("" + status);
				llAllServiceTypes.setVisibility(View.GONE);
				break;
			case "ToyotaConnectServicePostEnrolled":
				OmnitureValues.setmSection("Toyota_Connected_services");
				AnalyticsTracker.sendLinkEvent(postEnrollCode, context);
				AnalyticsTracker.sendPageView("AKD", context);
				currentTitleRes = R.string.text_service_connect_title;
				imgHeaderforErollAndSafety.setImageResource(R.drawable.entune);
				btnPrePostEnroll.setText(R.string.btn_post_enrool);
				txtGotoBrowserMessage.setText(R.string.redirect_message_manage);
				tvServiceConnect.setVisibility(View.VISIBLE);
				if (RuntimeData.getInstance().getVehicleSpecHashMap().containsKey(model.getmVin())) {
					VehicleSpecResponse vShpec = RuntimeData.getInstance().getVehicleSpecHashMap().get(model.getmVin());
					if (vShpec.getSafetyConnectInd()) {
						tvSafetyConnect.setVisibility(View.VISIBLE);
					} else {
						tvSafetyConnect.setVisibility(View.GONE);
					}

					if (vShpec.getKeyOffCapableIndicator()) {
						tvRemoteConnect.setVisibility(View.VISIBLE);
					} else {
						tvRemoteConnect.setVisibility(View.GONE);
					}

					if (vShpec.getEntuneEnformInd()) {
						tvDestinationAssist.setVisibility(View.VISIBLE);
					} else {
						tvDestinationAssist.setVisibility(View.GONE);
					}
				}
				if (productList != null) {
					for (SxmProduct sxmProduct : productList) {
						if (sxmProduct.getProductName().toLowerCase().contains("dynamic")) {
							tvDynamicNav.setVisibility(View.VISIBLE);
						}
						if (sxmProduct.getProductName().toLowerCase().contains("safety")) {
							tvSafetyConnect.setVisibility(View.VISIBLE);
						}
						if (sxmProduct.getProductName().toLowerCase().contains("remote")) {
							tvRemoteConnect.setVisibility(View.VISIBLE);
						}

						if (sxmProduct.getProductName().toLowerCase().contains("destination")) {
							tvDestinationAssist.setVisibility(View.VISIBLE);
						}

					}
				}
				tvHeadlineForEnrollAndSafety.setGravity(Gravity.LEFT);

				tvHeadlineForEnrollAndSafety
						.setText(Html
								.fromHtml("<ul>" + context.getResources().getString(R.string.txt_post_enroll_header)
										+ "</ul>"));
				llAllServiceTypes.setVisibility(View.VISIBLE);

				break;
			case "ToyotaConnectServicePreEnrolled":

				OmnitureValues.setmSection("Toyota_Connected_services");
				AnalyticsTracker.sendLinkEvent(postEnrollCode, context);
				AnalyticsTracker.sendPageView("AKD", context);

				currentTitleRes = R.string.toyota_connected_services;

				if (RuntimeData.getInstance().getVehicleSpecHashMap().containsKey(model.getmVin())) {
					VehicleSpecResponse vShpec = RuntimeData.getInstance().getVehicleSpecHashMap().get(model.getmVin());

					if (vShpec.getEnformDiagnosticsFull() || vShpec.getEnformDiagnosticsLight()
							|| vShpec.getEnformDiagnosticsLightPlus()) {
						imgHeaderforErollAndSafety.setImageResource(R.drawable.entune);
						btnPrePostEnroll.setText(R.string.btn_pre_enrool);
						txtGotoBrowserMessage.setText(R.string.redirect_message_enrol);
						tvHeadlineForEnrollAndSafety.setGravity(Gravity.LEFT);
						tvHeadlineForEnrollAndSafety.setText(R.string.txt_pre_enroll_header);
						llAllServiceTypes.setVisibility(View.VISIBLE);
						tvServiceConnect.setVisibility(View.VISIBLE);
						if (vShpec.getSafetyConnectInd()) {
							tvSafetyConnect.setVisibility(View.VISIBLE);
						} else {
							tvSafetyConnect.setVisibility(View.GONE);
						}

						if (vShpec.getKeyOffCapableIndicator()) {
							tvRemoteConnect.setVisibility(View.VISIBLE);
						} else {
							tvRemoteConnect.setVisibility(View.GONE);
						}

						if (vShpec.getEntuneEnformInd()) {
							tvDestinationAssist.setVisibility(View.VISIBLE);
						} else {
							tvDestinationAssist.setVisibility(View.GONE);
						}
						if (productList != null) {
							for (SxmProduct sxmProduct : productList) {
								if (sxmProduct.getProductName().toLowerCase().contains("dynamic")) {
									tvDynamicNav.setVisibility(View.VISIBLE);
								}
								if (sxmProduct.getProductName().toLowerCase().contains("safety")) {
									tvSafetyConnect.setVisibility(View.VISIBLE);
								}
								if (sxmProduct.getProductName().toLowerCase().contains("remote")) {
									tvRemoteConnect.setVisibility(View.VISIBLE);
								}

								if (sxmProduct.getProductName().toLowerCase().contains("destination")) {
									tvDestinationAssist.setVisibility(View.VISIBLE);
								}

							}
						}
					} else if (vShpec.getSafetyConnectInd()) {
						// With no diagnostics but with safety capability the layout switches to
						// safety, and the button keeps the pre-enroll label.
						OmnitureValues.setmSection("Safety_Connect");
						currentTitleRes = R.string.safety_connect;
						imgHeaderforErollAndSafety.setImageResource(R.drawable.safety_connect);
						btnPrePostEnroll.setText(R.string.btn_pre_enrool);
						AnalyticsTracker.sendLinkEvent(safetyConnectCode, context);
						AnalyticsTracker.sendPageView("AKB", context);
						tvHeadlineForEnrollAndSafety.setGravity(Gravity.CENTER);
						tvHeadlineForEnrollAndSafety.setText(R.string.txt_sefety_connect_header);
						llAllServiceTypes.setVisibility(View.GONE);
					}
				}

				break;
			default:
				currentTitleRes = -1;
				break;
			}
			tvHeadlineForEnrollAndSafety.setTypeface(loadFont(context, 1));
			tvServiceConnect.setTypeface(loadFont(context, 1));
			tvSafetyConnect.setTypeface(loadFont(context, 1));
			tvRemoteConnect.setTypeface(loadFont(context, 1));
			tvDynamicNav.setTypeface(loadFont(context, 1));
			tvDestinationAssist.setTypeface(loadFont(context, 1));
			btnPrePostEnroll.setTypeface(loadFont(context, 2));

			com.appdynamics.eumagent.runtime.i.a(imgClose, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (currentTitleRes) {
					case R.string.safety_connect:
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						OmnitureValues.setmButtonName("Cancel");
						AnalyticsTracker.sendLinkEvent("AKB3", context);
						break;
					case R.string.toyota_connected_services:
					case R.string.text_service_connect_title:
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						OmnitureValues.setmButtonName("CANCEL");
						AnalyticsTracker.sendLinkEvent("AKD3", context);
						break;
					default:
						break;
					}

					dialog.dismiss();
				}
			});

			com.appdynamics.eumagent.runtime.i.a(moreInfoRelative, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = OwnerEndpoints.entuneResourcesUrl;
					// Both connected-services titles share one support page here, while the safety
					// title opens OwnerEndpoints.safetyConnectUrl.
					switch (currentTitleRes) {
					case R.string.safety_connect:
						url = OwnerEndpoints.safetyConnectUrl;
						OmnitureValues.setmButtonName("More_info");
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						AnalyticsTracker.sendLinkEvent("AKB2", context);
						break;
					case R.string.toyota_connected_services:
					case R.string.text_service_connect_title:
						url = "https://www.owners-portal.example/entune/support3.0/";
						OmnitureValues.setmButtonName("MORE_INFO");
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						AnalyticsTracker.sendLinkEvent("AKD2", context);
						break;
					default:
						break;
					}
					openUrl(context, url);
				}
			});
			com.appdynamics.eumagent.runtime.i.a(btnPrePostEnroll, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = OwnerEndpoints.myVehicleUrl;
					switch (currentTitleRes) {
					case R.string.safety_connect:
						OmnitureValues.setmButtonName("Renew");
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						AnalyticsTracker.sendLinkEvent("AKB1", context);
						break;
					case R.string.toyota_connected_services:
					case R.string.text_service_connect_title:
						OmnitureValues.setmButtonName("LEARN_AND_ENROLL");
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						AnalyticsTracker.sendLinkEvent("AKD1", context);
						break;
					default:
						break;
					}
					openUrl(context, url);
				}
			});

			dialog.setContentView(dialogView);
			WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
			wmlp.windowAnimations = R.style.DialogAnimation;
			dialog.show();
		}

	}

	/**
	 * Second variant of the preferred dealer dialog with its own analytics
	 * codes
	 * 
	 * @param context
	 * @param model
	 * @param needBtn
	 */
	public static void showServicingDealerDialog(final Context context, final VehicleModel model,
			final boolean needBtn) {
		OmnitureValues.setSignedIn(false);
		if (context != null) {

			VehicleModel vehicle = RuntimeData.getInstance().getCurrentvehicle();
			if (vehicle != null && vehicle.getmPreferredDealer() != null
					&& vehicle.getmPreferredDealer().getmDealerName() != null
					&& !vehicle.getmPreferredDealer().getmDealerName().trim().equalsIgnoreCase("null")) {
				OmnitureValues.setSignedIn(true);
				OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
				OmnitureValues.setmSection("Settings");
				OmnitureValues.setmSubSection("Dealer_Modal");
				OmnitureValues.setSubSectionOptionalData("Preferred_Dealer");
			} else {
				OmnitureValues.setSignedIn(false);
				OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
			}
			// The page view is sent whether or not a dealer is shown; only the analytics fields
			// set above differ between the two states.
			AnalyticsTracker.sendPageView("AKF", context);

			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.setCancelable(false);

			View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.pref_dealer_dialog, null);

			final TextView txtHeader = (TextView) dialogView.findViewById(R.id.txtHeader);
			final TextView txtPhoneNo = (TextView) dialogView.findViewById(R.id.txtPhoneNo);
			TextView txtDealerName = (TextView) dialogView.findViewById(R.id.txtDealerName);
			TextView txtAddress = (TextView) dialogView.findViewById(R.id.txtAddress);
			final ImageView imgClose = (ImageView) dialogView.findViewById(R.id.imgClose);
			final Button btnSearchDealer = (Button) dialogView.findViewById(R.id.btnSearchDealer);
			final Button btnScheduleService = (Button) dialogView.findViewById(R.id.btnScheduleService);
			final Button btnSearchOffers = (Button) dialogView.findViewById(R.id.btnSearchOffers);

			txtHeader.setTypeface(loadFont(context, 3));
			txtPhoneNo.setTypeface(loadFont(context, 3));
			txtAddress.setTypeface(loadFont(context, 1));
			btnScheduleService.setTypeface(loadFont(context, 2));
			btnSearchOffers.setTypeface(loadFont(context, 2));
			btnSearchDealer.setTypeface(loadFont(context, 2));

			if (model != null && model.getmPreferredDealer() != null
					&& model.getmPreferredDealer().getmDealerName() != null
					&& !model.getmPreferredDealer().getmDealerName().trim().equalsIgnoreCase("null")) {
				if (needBtn) {
					btnSearchOffers.setVisibility(View.VISIBLE);
					btnScheduleService.setVisibility(View.VISIBLE);
					btnScheduleService.setText(context.getResources().getString(R.string.pref_search_other_dealer));
					btnSearchDealer.setText(context.getResources().getString(R.string.pref_search_map));
					btnSearchDealer.setVisibility(View.VISIBLE);
					btnSearchDealer.setBackgroundResource(R.drawable.but_navigation_dialog_grey);
					btnSearchDealer.setTextColor(context.getResources().getColor(R.color.black));
				} else {
					btnSearchOffers.setVisibility(View.GONE);
					btnScheduleService.setVisibility(View.VISIBLE);
				}

				txtHeader.setText(context.getResources().getString(R.string.servicing_dealer_caps));
				txtDealerName.setText(model.getmPreferredDealer().getmDealerName().toUpperCase());
				txtPhoneNo.setText(formatPhoneNumberParens(model.getmPreferredDealer().getmDealerPhone()));
				txtPhoneNo.setVisibility(View.VISIBLE);
				com.appdynamics.eumagent.runtime.i.a(txtPhoneNo, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OmnitureValues.setmSection("Settings");
						OmnitureValues.setmSubSection("Dealer_Modal:Preferred_Dealer");
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						OmnitureValues.setsButtonType("Call");
						OmnitureValues.setmButtonName("Call");
						AnalyticsTracker.sendLinkEvent(dealerCallCode, context);
						PreferredDealer prefDealer = model.getmPreferredDealer();
						if (prefDealer != null && prefDealer.getmDealerPhone() != null) {
							StringBuilder formattedPhone = formatPhoneNumberParens(prefDealer.getmDealerPhone());
							dialPhone(context, formattedPhone != null ? formattedPhone.toString() : prefDealer.getmDealerPhone());
						}
					}
				});
				PreferredDealer prefDealer = model.getmPreferredDealer();
				StringBuilder address = new StringBuilder();
				address.append(prefDealer.getmAddressLine1()).append("\n").append(prefDealer.getmCityName()).append(", ")
						.append(prefDealer.getmState()).append(" ").append(prefDealer.getmPostCode());
				txtAddress.setText(address);
				txtAddress.setVisibility(View.VISIBLE);
			} else {
				if (needBtn) {
					btnSearchOffers.setVisibility(View.GONE);
					btnScheduleService.setVisibility(View.GONE);
					btnSearchDealer.setText(context.getResources().getString(R.string.pref_search_dealer));
					btnSearchDealer.setVisibility(View.VISIBLE);
					btnSearchDealer.setTextColor(context.getResources().getColor(R.color.white));
				} else {
					btnSearchOffers.setVisibility(View.GONE);
					btnScheduleService.setVisibility(View.GONE);
				}

				txtHeader.setText(context.getResources().getString(R.string.servicing_dealer));
				txtDealerName.setText(context.getResources().getString(R.string.confirm_servicing_dealer_caps));
				txtPhoneNo.setVisibility(View.GONE);
				txtAddress.setText(context.getResources().getString(R.string.msg_no_pref_dealer));
				txtAddress.setVisibility(View.VISIBLE);
				btnSearchDealer.setVisibility(View.VISIBLE);
			}

			com.appdynamics.eumagent.runtime.i.a(imgClose, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
					OmnitureValues.setsButtonType("Modal_Navigation");
					OmnitureValues.setmButtonName("Close_X");

					if (OmnitureValues.isSignedIn()) {
						OmnitureValues.setmSection("Settings");
						OmnitureValues.setmSubSection("Dealer_Modal:Preferred_Dealer");
					}
					// The close code is sent in both states; the section fields are set only when
					// the signed-in flag is true.
					AnalyticsTracker.sendLinkEvent(dealerCloseCode, context);

					dialog.dismiss();
				}
			});

			com.appdynamics.eumagent.runtime.i.a(btnSearchDealer, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String buttonName;
					if (btnSearchDealer.getText().toString()
							.equalsIgnoreCase(context.getResources().getString(R.string.pref_search_map))) {

						StringBuilder uriBuilderString = new StringBuilder();

						uriBuilderString.append("geo:0,0");
						Uri uri = Uri.parse(uriBuilderString.toString() + "?q="
								+ Uri.encode(model.getmPreferredDealer().getmAddressLine1() + " "
										+ model.getmPreferredDealer().getmState())
								+ "&z=16");

						final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);

						OmnitureValues.setmSection("Settings");
						OmnitureValues.setmSubSection("Dealer_Modal:Preferred_Dealer");
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						OmnitureValues.setsButtonType("Map");
						buttonName = "Map";

					} else {
						Intent i = new Intent(context, NearByActivity.class);
						context.startActivity(i);
						((Activity) context).overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						OmnitureValues.setsButtonType("Search_Dealers");
						buttonName = "Search_Dealers";
					}
					// The button name follows the branch taken, but the same map code is sent for
					// both branches.
					OmnitureValues.setmButtonName(buttonName);
					AnalyticsTracker.sendLinkEvent(dealerMapCode, context);

				}
			});

			com.appdynamics.eumagent.runtime.i.a(btnScheduleService, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (btnScheduleService.getText().toString()
							.equalsIgnoreCase(context.getResources().getString(R.string.pref_search_other_dealer))) {
						Intent i = new Intent(context, NearByActivity.class);
						context.startActivity(i);
						((Activity) context).overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);

						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						OmnitureValues.setsButtonType("Search_Dealers");
						OmnitureValues.setmButtonName("Search_Dealers");
						AnalyticsTracker.sendLinkEvent(dealerScheduleCode, context);
					} else {
						OmnitureValues.setmSection("Settings");
						OmnitureValues.setmSubSection("Dealer_Modal:Preferred_Dealer");
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						OmnitureValues.setsButtonType("Search");
						OmnitureValues.setmButtonName("Schedule_Service");
						AnalyticsTracker.sendLinkEvent("C05", context);

						openDealerWebsite(model.getmPreferredDealer(), null, context);
					}

				}
			});

			com.appdynamics.eumagent.runtime.i.a(btnSearchOffers, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RuntimeData.getInstance().setCurrentvehicle(model);
					VehicleStore.getInstance().saveLoggedInVehicle(
							RuntimeData.getInstance().getCurrentUser().getmEmailId(), model);

					// Offers open VehicleServicesActivity at tab index 0 here, where
					// showPreferredDealerDialog opens NearByActivity at index 1.
					Intent i = new Intent(context, VehicleServicesActivity.class);
					i.putExtra("tabindex", 0);
					context.startActivity(i);
					((Activity) context).overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);

					OmnitureValues.setmSection("Settings");
					OmnitureValues.setmSubSection("Dealer_Modal:Preferred_Dealer");
					OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
					OmnitureValues.setsButtonType("Search");
					OmnitureValues.setmButtonName("Search_Offers");
					AnalyticsTracker.sendLinkEvent(dealerOffersCode, context);
				}
			});

			dialog.setContentView(dialogView);
			WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
			wmlp.windowAnimations = R.style.DialogAnimation;
			dialog.show();
		}

	}

	/**
	 * Display an error dialog with given message string
	 * 
	 * @param context
	 * @param message
	 */
	public static void showErrorDialog(Context context, String message) {
		if (context != null) {
			// Uses the error heading resource as title; a null context shows nothing.
			showErrorAlert(context, context.getString(R.string.dlg_hdg_error), message);
		}
	}

	/**
	 * Display an alert with the given title and message. Client and server
	 * failure messages finish the activity unless it is the login screen
	 * 
	 * @param context
	 * @param title
	 * @param message
	 */
	public static void showErrorAlert(final Context context, String title, final String message) {
		// Skips null, non-Activity and finishing contexts, so nothing is shown for them.
		if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setMessage(message).setCancelable(false)
					.setNegativeButton(context.getString(R.string.ok_button), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Only these two messages, compared ignoring case with the resource
							// strings, close the screen after OK; every other message just
							// dismisses.
							if (message.equalsIgnoreCase(context.getString(R.string.error_client_failure))
									|| message.equalsIgnoreCase(context.getString(R.string.error_server_failure))) {
								LoginActivity activity = null;
								try {
									// The cast fails for any activity other than LoginActivity,
									// leaving activity null, and that is how the login screen is
									// told apart.
									activity = (LoginActivity) context;
								} catch (Exception e) {
									// not the login screen
								}
								if (activity == null) {
									((Activity) context).finish();
								}
							}
						}
					});
			builder.create().show();
		}
	}

	/**
	 * Opens the Home screen and passes the name of the calling activity
	 * 
	 * @param context
	 * @param forLogin
	 */
	public static void openHomeWithLogin(Context context, boolean forLogin) {
		try {
			Intent homeIntent = new Intent(context, HomeActivity.class);
			if (forLogin) {
				homeIntent.putExtra("showLogin", true);
			}
			// Package.toString() gives "package <name>"
			String[] packageParts = context.getClass().getPackage().toString().split(" ");
			// The second word is the package name, so an activity class com.x.view.Foo passes
			// 'com.x.view.Foo'; no extra is added when the split gives a single part.
			if (packageParts.length > 1) {
				homeIntent.putExtra("previousActivityContext",
						packageParts[1] + "." + context.getClass().getSimpleName());
			}
			// No task flags are set and the caller is not finished, unlike restartToHome, so the
			// caller stays on the back stack.
			context.startActivity(homeIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Public entry to the protected openDealerWebsite, passing the same arguments through
	 * unchanged.
	 */
	public static void openDealerSite(PreferredDealer toyotaDealer, SellingDealer sellingDealer, Context context) {
		openDealerWebsite(toyotaDealer, sellingDealer, context);
	}

	/**
	 * Method to check if the application has permissions for external storage
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean hasStoragePermission(Activity activity) {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// Before Android 6.0 permissions are granted at install time, so only M and later check at
		// run time.
		if (currentapiVersion >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Method to check if there is a connected network
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean connected = false;
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Returns false for a null context or when there is no active network or it is not
			// connected.
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
				connected = true;
			}
		}
		return connected;
	}

	public static LocationTrackingService getLocationService() {
		return locationService;
	}

	/**
	 * Returns the code of the last message in the status messages of the given
	 * response
	 * 
	 * @param errorCode
	 * @return
	 * @throws JSONException
	 */
	public static String getFirstMessageCode(String errorCode) throws JSONException {
		String code = null;
		JSONObject jsonObject = new JSONObject(errorCode);
		// getString on a nested object returns its JSON text, which is then parsed again into
		// objectStatus.
		String jsonStatus = jsonObject.getString("status");
		JSONObject objectStatus = new JSONObject(jsonStatus);

		JSONArray jsonErrorArray = objectStatus.getJSONArray("messages");

		// Each iteration overwrites code, so the last message's code is returned; an empty
		// messages array gives null, and a missing key throws JSONException to the caller.
		for (int i = 0; i < jsonErrorArray.length(); i++) {
			code = jsonErrorArray.getJSONObject(i).getString("code");
		}
		return code;
	}

	/**
	 * Special method to handle name changes of Yaris models for 2018 to 2020
	 * 
	 * @param modelName
	 * @param modelYear
	 * @return
	 */
	public static String normalizeYarisName(String modelName, String modelYear) {
		if (modelName != null && !modelName.isEmpty() && modelYear != null && !modelYear.isEmpty()) {
			// 'Yaris' in 2019 or 2020 becomes 'Yaris SD MEX-Prod', and 'Yaris Liftback' in 2018 or
			// 2019 becomes 'Yaris'. Anything else, or a null or empty argument, is returned
			// unchanged; years are compared exactly, without trimming.
			if (modelName.equalsIgnoreCase("Yaris")) {
				if (modelYear.equals("2019") || modelYear.equals("2020")) {
					modelName = "Yaris SD MEX-Prod";
				}
			} else if (modelName.trim().equalsIgnoreCase("Yaris Liftback")) {
				if (modelYear.equals("2018") || modelYear.equals("2019")) {
					modelName = "Yaris";
				}
			}
		}
		return modelName;
	}

	/**
	 * Conditionally shows download One App popup depending on the existing
	 * date
	 * 
	 * @param activity
	 */
	public static void showDownloadAppDialogIfNeeded(final Activity activity, final boolean altCode) {

		// isOneAppPopupDue writes today's date whenever it returns true, so later calls on the
		// same calendar day return false and show nothing.
		if (isOneAppPopupDue(activity)) {
			// Here altCode false selects the Alt codes and true the default ones, for the page
			// view and for both buttons.
			AnalyticsTracker.sendPageView(!altCode ? promptCodeAlt : promptCodeDefault, activity);
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
					activity, R.style.OneAppAlertDialogStyle);
			builder.setTitle("Autoline App");
			builder.setCancelable(false);
			builder.setMessage(!isNullOrEmpty(getOneAppMessage(activity.getApplicationContext())) ? getOneAppMessage(activity
					.getApplicationContext()) : activity.getString(R.string.toyota_one_app_download_message));

			builder.setPositiveButton("DOWNLOAD AUTOLINE APP", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					AnalyticsTracker.sendLinkEvent(!altCode ? downloadCodeAlt : downloadCodeDefault, activity);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.melneren.oneapp"));
					intent.setPackage("com.android.vending");
					activity.startActivity(intent);
					dialog.dismiss();
				}
			}).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					AnalyticsTracker.sendLinkEvent(!altCode ? cancelCodeAlt : cancelCodeDefault,
							activity);
					dialog.dismiss();
				}
			}).show();

		}

	}

	/**
	 * Method to show a common no network connection alert to reuse across the
	 * app
	 * 
	 * @param context
	 */
	public static void showNoNetworkAlert(Context context) {
		if (context != null) {
			showNoNetworkDialog(context, context.getString(R.string.no_network_connection_title),
					context.getString(R.string.no_network_connection_desc));
		}
	}

	/**
	 * Display a warning dialog with given message string
	 * 
	 * @param context
	 * @param message
	 */
	public static void showWarningDialog(Context context, String message) {
		if (context != null) {
			showErrorAlert(context, context.getString(R.string.dlg_hdg_warning), message);
		}
	}

	public static void showMessageDialog(Context context, String title, String message) {
		if (context != null && context instanceof Activity) {
			if (!((Activity) context).isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(title);
				builder.setMessage(message);
				// Cancelable, so back presses and outside taps dismiss it as well as the OK
				// button.
				builder.setCancelable(true);
				builder.setPositiveButton(context.getString(R.string.ok_button), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		}

	}

	public static void showSupraConnectDialog(final Context context, final boolean altCode) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Only the close image dismisses it; register and more-info open their links and leave the
		// dialog open.
		dialog.setCancelable(false);
		View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_supra_connect_dialog, null);

		TextView tvSupraHeadline = (TextView) dialogView.findViewById(R.id.tvHeadlineForSupra);
		TextView tvSupraRemoteMaintenance = (TextView) dialogView.findViewById(R.id.tvSupraRemoteMaintenance);
		TextView tvSupraConcierge = (TextView) dialogView.findViewById(R.id.tvSupraConcierge);
		TextView tvSupraAutomaticEmergency = (TextView) dialogView.findViewById(R.id.tvSupraAutomaticEmergency);
		TextView tvSupraRemoteServices = (TextView) dialogView.findViewById(R.id.tvSupraRemoteServices);
		TextView tvSupraConnectServices = (TextView) dialogView.findViewById(R.id.tvSupraConnectServices);
		TextView tvSupraStolenRecovery = (TextView) dialogView.findViewById(R.id.tvSupraStolenVehicleRecovery);
		RelativeLayout moreInfoRelative = (RelativeLayout) dialogView.findViewById(R.id.moreInfoRelativeLayout);
		Button btnSupraRegister = (Button) dialogView.findViewById(R.id.btnSupraRegister);
		ImageView imgClose = (ImageView) dialogView.findViewById(R.id.imgClose);

		tvSupraHeadline.setTypeface(loadFont(context, 1));
		tvSupraRemoteMaintenance.setTypeface(loadFont(context, 1));
		tvSupraConcierge.setTypeface(loadFont(context, 1));
		tvSupraAutomaticEmergency.setTypeface(loadFont(context, 1));
		tvSupraRemoteServices.setTypeface(loadFont(context, 1));
		tvSupraConnectServices.setTypeface(loadFont(context, 1));
		tvSupraStolenRecovery.setTypeface(loadFont(context, 1));
		btnSupraRegister.setTypeface(loadFont(context, 2));
		com.appdynamics.eumagent.runtime.i.a(btnSupraRegister, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openUrl(context, "https://www.connect-portal.example/app/index.html#/portal/register");
				// altCode true sends the ...Alt codes for register, close and more info.
				AnalyticsTracker.sendLinkEvent(altCode ? supraRegisterCodeAlt :supraRegisterCode, context);
			}
		});

		com.appdynamics.eumagent.runtime.i.a(imgClose, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.sendLinkEvent(altCode ? supraCloseCodeAlt :supraCloseCode, context);
				dialog.dismiss();
			}
		});

		com.appdynamics.eumagent.runtime.i.a(moreInfoRelative, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.sendLinkEvent(altCode ? supraLayoutCodeAlt :supraLayoutCode, context);
				openUrl(context, "https://www.owners-portal.example/owners-theme/pdf/Supra_Multimedia.pdf");
			}
		});

		dialog.setContentView(dialogView);
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.windowAnimations = R.style.DialogAnimation;
		dialog.show();
	}

	/**
	 * Method to check if the currently selected vehicle is a MIRAI, RAV4 EV or
	 * PRIUS Plug-in Hybrid
	 * 
	 * @return
	 */
	public static boolean isRemoteVehicle() {
		VehicleModel vehicle = RuntimeData.getInstance().getCurrentvehicle();
		if (vehicle != null && vehicle.getmModel() != null) {
			// The same three models as in hasEvDealerService and getModelSupportCodes, matched
			// ignoring case.
			return vehicle.getmModel().equalsIgnoreCase("MIRAI") || vehicle.getmModel().equalsIgnoreCase("RAV4 EV")
					|| vehicle.getmModel().equalsIgnoreCase("PRIUS Plug-in Hybrid");
		}

		return false;
	}

	/**
	 * Method to check if the application has permissions for Camera access
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean hasCameraPermission(Activity activity) {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// Before Android 6.0 camera permission is granted at install, so only M and later check at
		// run time.
		if (currentapiVersion >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
					== PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Parses the corresponding connected services available and returns the
	 * readable string of just the service names enabled. This is used for
	 * built in analytics usage
	 * 
	 * @param vehicle
	 * @return
	 */
	public static String getServiceNames(VehicleModel vehicle) {
		String serviceName = null;
		List<SxmProduct> productList = null;
		SxmSubscription sxmSubscription = null;
		// A null vehicle gets 'null' from getConnectStatus, lands in the default case and returns
		// an empty string.
		sxmSubscription = vehicle != null ? vehicle.getSxmSubscription() : null;
		if (sxmSubscription != null) {
			productList = sxmSubscription.getSxmProductList();

		}

		switch (getConnectStatus(vehicle)) {
		case "SafetyConnect":
		case "SafetyConnectPreEnrolled":
			serviceName = "Safety_Connect";
			break;
		case "ToyotaConnectServicePostEnrolled":

			// Names are joined with '|'. A post-enrolled vehicle whose spec has the safety and
			// key-off flags gives 'Service_Connect|Safety_Connect|Remote_Connect', and a product
			// name containing 'dynamic' then adds '|Dynamic_Navigation'.
			serviceName = "Service_Connect";
			if (RuntimeData.getInstance().getVehicleSpecHashMap().containsKey(vehicle.getmVin())) {
				VehicleSpecResponse vShpec = RuntimeData.getInstance().getVehicleSpecHashMap().get(vehicle.getmVin());

				if (vShpec.getSafetyConnectInd()) {
					serviceName = (serviceName == null) ? "Safety_Connect" : (serviceName.concat("|Safety_Connect"));
				}

				if (vShpec.getKeyOffCapableIndicator()) {
					serviceName = (serviceName == null) ? "Remote_Connect" : (serviceName.concat("|Remote_Connect"));
				}

				if (vShpec.getEntuneEnformInd()) {
					serviceName = (serviceName == null) ? "Destination_Assist"
							: (serviceName.concat("|Destination_Assist"));
				}
			}
			if (productList != null) {
				for (SxmProduct sxmProduct : productList) {
					if (sxmProduct.getProductName().toLowerCase().contains("dynamic")
							&& !serviceName.contains("Dynamic_Navigation")) {
						serviceName = (serviceName == null) ? "Dynamic_Navigation"
								: (serviceName.concat("|Dynamic_Navigation"));
					}
					if (sxmProduct.getProductName().toLowerCase().contains("safety")
							&& !serviceName.contains("Safety_Connect")) {
						serviceName = (serviceName == null) ? "Safety_Connect"
								: (serviceName.concat("|Safety_Connect"));
					}
					if (sxmProduct.getProductName().toLowerCase().contains("remote")
							&& !serviceName.contains("Remote_Connect")) {
						serviceName = (serviceName == null) ? "Remote_Connect"
								: (serviceName.concat("|Remote_Connect"));
					}

					if (sxmProduct.getProductName().toLowerCase().contains("destination")
							&& !serviceName.contains("Destination_Assist")) {
						serviceName = (serviceName == null) ? "Destination_Assist"
								: (serviceName.concat("|Destination_Assist"));
					}
				}
			}

			break;
		case "ToyotaConnectServicePreEnrolled":
			// With no spec cached for the VIN, the pre-enrolled case returns null.
			if (RuntimeData.getInstance().getVehicleSpecHashMap().containsKey(vehicle.getmVin())) {
				VehicleSpecResponse vShpec = RuntimeData.getInstance().getVehicleSpecHashMap().get(vehicle.getmVin());

				if (vShpec.getEnformDiagnosticsFull() || vShpec.getEnformDiagnosticsLight()
						|| vShpec.getEnformDiagnosticsLightPlus()) {
					serviceName = "Service_Connect";
					if (vShpec.getSafetyConnectInd()) {
						serviceName = (serviceName == null) ? "Safety_Connect"
								: (serviceName.concat("|Safety_Connect"));
					}

					if (vShpec.getKeyOffCapableIndicator()) {
						serviceName = (serviceName == null) ? "Remote_Connect"
								: (serviceName.concat("|Remote_Connect"));
					}

					if (vShpec.getEntuneEnformInd()) {
						serviceName = (serviceName == null) ? "Destination_Assist"
								: (serviceName.concat("|Destination_Assist"));
					}
					if (productList != null) {
						for (SxmProduct sxmProduct : productList) {
							if (sxmProduct.getProductName().toLowerCase().contains("dynamic")
									&& !serviceName.contains("Dynamic_Navigation")) {
								serviceName = (serviceName == null) ? "Dynamic_Navigation"
										: (serviceName.concat("|Dynamic_Navigation"));
							}
							if (sxmProduct.getProductName().toLowerCase().contains("safety")
									&& !serviceName.contains("Safety_Connect")) {
								serviceName = (serviceName == null) ? "Safety_Connect"
										: (serviceName.concat("|Safety_Connect"));
							}
							if (sxmProduct.getProductName().toLowerCase().contains("remote")
									&& !serviceName.contains("Remote_Connect")) {
								serviceName = (serviceName == null) ? "Remote_Connect"
										: (serviceName.concat("|Remote_Connect"));
							}

							if (sxmProduct.getProductName().toLowerCase().contains("destination")
									&& !serviceName.contains("Destination_Assist")) {
								serviceName = (serviceName == null) ? "Destination_Assist"
										: (serviceName.concat("|Destination_Assist"));
							}
						}
					}

				} else if (vShpec.getSafetyConnectInd()) {
					// A spec with safety capability but no diagnostics reports only
					// Safety_Connect.
					serviceName = "Safety_Connect";
				}
			}
			break;
		default:
			serviceName = "";
			break;
		}
		return serviceName;
	}

	/**
	 * Method to format given phone number to fixed pattern like (222) 222-2222
	 * 
	 * @param phoneNo
	 * @return
	 */
	public static StringBuilder formatPhoneNumberParens(final String phoneNo) {
		StringBuilder phoneNumberBuilder = null;
		// Exactly ten characters are required, digits or not: '1234567890' gives '(123) 456-7890',
		// while any other length or null gives null.
		if (phoneNo != null && phoneNo.length() == 10) {
			final char[] phoneNoArray = phoneNo.toCharArray();
			phoneNumberBuilder = new StringBuilder();
			phoneNumberBuilder.append('(');
			phoneNumberBuilder.append(phoneNoArray, 0, 3);
			phoneNumberBuilder.append(')').append(' ');
			phoneNumberBuilder.append(phoneNoArray, 3, 3);
			phoneNumberBuilder.append('-');
			phoneNumberBuilder.append(phoneNoArray, 6, 4);
		}
		return phoneNumberBuilder;
	}

	/**
	 * Displays permission dialogs to request permission to write to external
	 * storage
	 * 
	 * @param activity
	 */
	public static void requestStoragePermission(Activity activity) {

		// Request code 1 is reported back to the activity's onRequestPermissionsResult;
		// requestCameraPermission uses the same code, so results are told apart by the permissions
		// array.
		ActivityCompat.requestPermissions(activity, new String[] {
				Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
	}

	/**
	 * Method to clear all runtime cached data and clear data from local
	 * database specifically upon user logout
	 * 
	 * @param context
	 */
	public static void clearUserSession(Context context) {
		if (context != null) {
			RuntimeData data = RuntimeData.getInstance();
			// Clears the in-memory session in RuntimeData and the HTTP client before touching
			// stored data; a null context clears nothing.
			data.setCurrentUser(null);
			data.isLoggedIn = false;
			HttpClientHolder.clearClient();
			data.setVehicleData(null);
			data.setCurrentvehicle(null);
			data.setCurrentVinVehicle(null);
			data.setNotificationData(null);
			data.setSelectedModelAndyear(null);
			data.setUserToken(null);
			data.noResultForPrefDealer = false;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
			// Both keys are overwritten with empty strings rather than removed, and commit writes
			// them synchronously before the database is cleared.
			editor.putString("userToken", "");
			editor.putString("offersDataPreferred", "");
			editor.commit();
			data.setServiceConnectVehicleData(null);
			data.setVehicleHealthReportAPICalled(false);
			data.setVehicleHealthReportHistoryAPICalled(false);
			data.setCachedPreferencesResponseObject(null);
			data.setCacheVehicleHealthHistoryListMap(null);
			data.setCacheServiceHistoryListMap(null);
			data.setCachedPreferencesResponseObject(null);
			data.setCacheVehicleHealthHistoryListMap(null);
			data.setmSellingDealerMap(null);
			// Deletes the stored user info and notifications from the local database.
			UserDatabase dbInfo = new UserDatabase(context);
			dbInfo.openDatabase();
			dbInfo.deleteUserInfo();
			dbInfo.deleteNotifications();

		}
	}

	/**
	 * Method to play supplied Youtube video in the YouTube application, falling
	 * back to the YouTube web page
	 * 
	 * @param activityContext
	 * @param videoId
	 */
	public static void openYoutubeVideo(Context activityContext, String videoId) {
		try {
			// The vnd.youtube scheme targets the YouTube app; when no app handles it,
			// ActivityNotFoundException triggers the web page fallback.
			activityContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId)));
		} catch (ActivityNotFoundException ex) {
			activityContext.startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId)));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Generic warning dialog display and redirects to app store if needed upon
	 * dialog dismissal
	 * 
	 * @param context
	 * @param title
	 * @param message
	 */
	public static void showWarningWithStoreLink(final Context context, String title, String message) {
		if (context != null && context instanceof Activity) {
			final Activity activity = (Activity) context;
			if (!activity.isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Warning");
				builder.setMessage(message);
				builder.setCancelable(false);
				// OK always leaves the app: it opens the app's own store listing in the store app
				// and finishes the activity.
				builder.setPositiveButton(context.getString(R.string.ok_button), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.melneren.towners"));
						intent.setPackage("com.android.vending");
						activity.startActivity(intent);
						activity.finish();
					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		}

	}

	/**
	 * Returns an array of 2 string values after retrieval of model details from
	 * RuntimeData
	 * 
	 * @return
	 */
	public static String[] getModelSupportCodes() {
		String[] supportCodes = new String[2];
		String persistedKey1 = null;
		String persistedKey2 = null;
		VehicleModel selectedModel = RuntimeData.getInstance().getCurrentvehicle();
		// Returns a pair of sales and service keys for the three listed models and null for any
		// other; a current vehicle with a model must exist.
		if (selectedModel.getmModel().equalsIgnoreCase("MIRAI")) {
			persistedKey1 = "MiraiSales";
			persistedKey2 = "MiraiService";
			supportCodes[0] = persistedKey1;
			supportCodes[1] = persistedKey2;
			return supportCodes;
		} else if (selectedModel.getmModel().equalsIgnoreCase("RAV4 EV")) {
			persistedKey1 = "RAV4EVSales";
			persistedKey2 = "RAV4EVService";
			supportCodes[0] = persistedKey1;
			supportCodes[1] = persistedKey2;
			return supportCodes;
		} else if (selectedModel.getmModel().equalsIgnoreCase("PRIUS Plug-in Hybrid")) {
			persistedKey1 = "PriusPluginSales";
			persistedKey2 = "PriusPluginService";
			supportCodes[0] = persistedKey1;
			supportCodes[1] = persistedKey2;
			return supportCodes;
		}

		return null;
	}

	/**
	 * Method to return the value for basic auth header by encoding it using the
	 * configured username and password
	 * 
	 * @return
	 */
	public static String buildBasicAuthHeader() {
		// Credentials are joined as user:password and Base64 encoded; NO_WRAP leaves out the line
		// breaks that Base64.DEFAULT inserts, which a header value cannot contain. getBytes uses
		// the platform default charset.
		String credentials = ApiEndpoints.toyotaAuthUsername + ":" + ApiEndpoints.toyotaAuthPassword;
		return "Basic "
				+ Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
	}

	/**
	 * Method to format given phone number to fixed pattern like 222-222-2222
	 * 
	 * @param phoneNo
	 * @return
	 */
	public static StringBuilder formatPhoneNumberDashes(final String phoneNo) {
		StringBuilder phoneNumberBuilder = null;
		// '1234567890' gives '123-456-7890'; null or any length other than ten returns null.
		if (phoneNo != null && phoneNo.length() == 10) {
			char[] phoneNoArray = phoneNo.toCharArray();
			phoneNumberBuilder = new StringBuilder();
			phoneNumberBuilder.append(phoneNoArray, 0, 3);
			phoneNumberBuilder.append('-');
			phoneNumberBuilder.append(phoneNoArray, 3, 3);
			phoneNumberBuilder.append('-');
			phoneNumberBuilder.append(phoneNoArray, 6, 4);
		}
		return phoneNumberBuilder;
	}

	/**
	 * Triggers dialogs for camera permissions
	 * 
	 * @param activity
	 */
	public static void requestCameraPermission(Activity activity) {
		ActivityCompat.requestPermissions(activity, new String[] {
				Manifest.permission.CAMERA }, 1);
	}

	/**
	 * Method to open out the given URL reference
	 * 
	 * @param context
	 * @param strUrl
	 */
	public static void openUrl(Context context, String strUrl) {
		Uri uriUrl = Uri.parse(strUrl);
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		// resolveActivity checks that some app can handle the URI; when none can, nothing happens
		// and the user gets no message.
		if (launchBrowser.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(launchBrowser);
		}
	}

	/**
	 * Method to check if the GPS settings are enabled for the app or device
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkGpsEnabled(Context context) {
		LocationManager locationManager = null;
		try {
			// A new LocationTrackingService replaces the static one on every call, so
			// getLocationService afterwards returns this instance.
			locationService = new LocationTrackingService(context);
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only the GPS provider is checked, so a device with network location but GPS off gives
		// false.
		if (locationService != null && locationManager != null) {
			return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} else {
			return false;
		}

	}

	public static boolean isServiceConnectEnabled(VehicleModel vehicle) {
		if (vehicle == null) {
			return false;
		}

		SxmSubscription sxmSubscription = vehicle.getSxmSubscription();

		if (sxmSubscription == null) {
			return false;
		} else {

			boolean isServiceC = vehicle.isServiceConnectEnabled();

			// Both the vehicle's own flag and the subscription status must be true; a null vehicle
			// or a missing subscription gives false.
			if (isServiceC && sxmSubscription.isSubscriptionStatus()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Method to get rotation of taken Image
	 * 
	 * @param imagepath
	 * @return
	 */
	// this function is get the camera image angle to set to capture image.
	public static int getImageRotation(String imagepath) {
		int rotation = 0;
		try {
			File imageFile = new File(imagepath);
			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			// A missing orientation tag defaults to 1, normal. Only the three pure rotations map
			// to degrees; normal, mirrored and transposed values, and read failures, give 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotation;
	}

	/**
	 * Pass the VehicleModel of the HomeSelectedVehicleModel, so parsing of the
	 * safety related status is possible
	 * 
	 * @param vehicle
	 * @return
	 */
	public static String getSafetyEnrollStatus(VehicleModel vehicle) {
		String status = "Enroll";

		if (vehicle != null && vehicle.getSxmSubscription() != null) {
			List<SxmProduct> sxProductList = vehicle.getSxmSubscription().getSxmProductList();
			String role = null;
			if (sxProductList != null && sxProductList.size() > 0) {
				Boolean isActive = false;
				for (SxmProduct sxmProduct : sxProductList) {
					role = sxmProduct.getStatus().toLowerCase();
					// An active product whose name contains 'safety' gives 'Manage Subscription';
					// active products with other names leave 'Enroll'.
					if (role.equalsIgnoreCase("active")) {
						isActive = true;
						if (sxmProduct.getProductName().toLowerCase().contains("safety")) {
							status = "Manage Subscription";
							break;
						}
					}
				}

				// When no product is active the result is 'Renew'.
				if (!isActive) {
					for (SxmProduct sxmProduct : sxProductList) {
						if (!sxmProduct.getExpirationDate().isEmpty()
								&& Long.parseLong(sxmProduct.getExpirationDate()) > System.currentTimeMillis()) {
							status = "Renew";
							break;

						}
					}
					if (!status.equals("Renew")) {
						status = "Renew";
					}
				}
			} else {
				// An empty product list returns 'Enroll'.
				if (RuntimeData.getInstance().getVehicleSpecHashMap().containsKey(vehicle.getmVin())) {
					VehicleSpecResponse vShpec = RuntimeData.getInstance().getVehicleSpecHashMap()
							.get(vehicle.getmVin());
					if (vShpec != null) {
						if (vShpec.getSafetyConnectInd()) {
							status = "Enroll";
						}
					}
				}
			}
		}

		return status;
	}

	/**
	 * Display invalid token alert and perform clean up operations based on user
	 * choice
	 * 
	 * @param activityContext
	 */
	public static void showLoginTokenError(final Context activityContext) {
		AnalyticsTracker.sendPageView("LF", activityContext);
		// Goes through showAlertDialog, so it is dropped if another alert or the GPS dialog is
		// already showing. Both buttons clear the session and restart at home; only the login
		// button passes forLogin true.
		showAlertDialog(activityContext, null, activityContext.getString(R.string.error_token_invalid), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AnalyticsTracker.sendLinkEvent("LF1", activityContext);
				clearUserSession(activityContext);
				restartToHome(activityContext, true);
			}
		} , new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AnalyticsTracker.sendLinkEvent("LF2", activityContext);
				clearUserSession(activityContext);
				restartToHome(activityContext, false);
			}
		} , activityContext.getString(R.string.login_btn_content), activityContext.getString(R.string.cancel), true);

	}

	/**
	 * Display password change alert and perform clean up operations based on
	 * user choice
	 * 
	 * @param activityContext
	 */
	public static void showPasswordChangedError(final Context activityContext) {
		AnalyticsTracker.sendPageView("LG", activityContext);
		// Same flow as showLoginTokenError, with its own message and analytics codes.
		showAlertDialog(activityContext, null, activityContext.getString(R.string.error_password_changed), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AnalyticsTracker.sendLinkEvent("LG1", activityContext);
				clearUserSession(activityContext);
				restartToHome(activityContext, true);
			}
		} , new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AnalyticsTracker.sendLinkEvent("LG2", activityContext);
				clearUserSession(activityContext);
				restartToHome(activityContext, false);
			}
		} , activityContext.getString(R.string.login_btn_content), activityContext.getString(R.string.cancel), true);

	}

	/**
	 * Method to format given date text to mm/dd/yyyy
	 * 
	 * @param mDob
	 * @return
	 */
	public static String formatDateYyyyMmDd(String mDob) {
		SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd");
		String formattedDate = null;
		try {
			// Trimmed year-month-day text becomes month/day/year; unparsable text returns null.
			// Both formats use the default zone, so the day does not shift.
			Date date = dateParser.parse(mDob.trim());
			SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy");
			formattedDate = dateFormatter.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formattedDate;

	}

	/**
	 * Check if the DCM model year of the given vehicle is 19
	 * 
	 * @param vModel
	 * @return
	 */
	public static boolean isLegacyDcmModel(VehicleModel vModel) {
		Logger.logInfo("VehicleModel One App", " " + vModel.toString());
		// Compares the DCM model year text with '19' exactly; null or empty gives false.
		if (!isNullOrEmpty(vModel.getDcmModelYear()) && vModel.getDcmModelYear().equals("19")) {
			return true;
		}
		return false;
	}

	/**
	 * Formats a phone number that may carry an extension to the pattern
	 * (222) 222-2222 EXT 123
	 * 
	 * @param mVin
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static StringBuilder formatVinWithExt(final String mVin) {
		// Lower-casing lets 'EXT', 'Ext' and 'ext' all split the text: '123-456-7890 Ext 12'
		// splits into '123-456-7890 ' and ' 12'.
		String strParsedVin = mVin.toLowerCase();
		String ext = "";
		String[] splitParsedVin = strParsedVin.split("ext");
		if (splitParsedVin.length > 0) {
			strParsedVin = splitParsedVin[0].trim();
		}

		StringBuilder clearedVinBuilder = new StringBuilder();

		// Only dashes are removed; spaces and parentheses stay and count toward the ten characters
		// laid out below.
		for (int i = 0; i < strParsedVin.length(); i++) {
			if (strParsedVin.charAt(i) != '-') {
				clearedVinBuilder.append(strParsedVin.charAt(i));
			}
		}

		String clearedParsedVin = null;
		if (clearedVinBuilder == null || clearedVinBuilder.toString().equals("")) {
			clearedParsedVin = strParsedVin;
		} else {
			clearedParsedVin = clearedVinBuilder.toString();
		}

		StringBuilder phoneNumberBuilder = null;
		// The first ten characters are laid out as (xxx) xxx-xxxx, so the example gives '(123)
		// 456-7890'; fewer than ten characters make append throw IndexOutOfBoundsException.
		if (clearedParsedVin != null) {
			final char[] phoneNoArray = clearedParsedVin.toCharArray();
			phoneNumberBuilder = new StringBuilder();
			phoneNumberBuilder.append('(');
			phoneNumberBuilder.append(phoneNoArray, 0, 3);
			phoneNumberBuilder.append(')').append(' ');
			phoneNumberBuilder.append(phoneNoArray, 3, 3);
			phoneNumberBuilder.append('-');
			phoneNumberBuilder.append(phoneNoArray, 6, 4);

		}

		// Text after 'ext' is trimmed and appended, giving '(123) 456-7890 EXT 12' for the
		// example.
		if (splitParsedVin.length > 1) {
			ext = splitParsedVin[1].trim();
			phoneNumberBuilder.append(" EXT " + ext);
		}

		return phoneNumberBuilder;
	}

	/**
	 * Check if the persisted RuntimeData is valid or
	 * not(null,corrupt,illegal,etc...)
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean restartIfStateLost(final Context mContext) {
		// When RuntimeData reports its state was not saved, the app restarts from SplashActivity
		// in a fresh task and returns true, so the caller can stop its own setup.
		if (!RuntimeData.getInstance().isStateSaved()) {
			final Intent i = new Intent(mContext, SplashActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mContext.startActivity(i);
			Toast.makeText(mContext, "Restarted due to low memory", Toast.LENGTH_LONG).show();
			((Activity) mContext).finish();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Expands the PHV and HV abbreviations of a model name
	 * 
	 * @param longModelName
	 * @return
	 */
	public static String expandHybridAbbrev(String longModelName) {
		if (longModelName != null) {
			// PHV is replaced before HV; in the other order 'PHV' would turn into 'PHybrid'. 'X
			// PHV' gives 'X Plug-in Hybrid' and 'X HV' gives 'X Hybrid'.
			longModelName = longModelName.replaceAll("PHV", "Plug-in Hybrid");
			longModelName = longModelName.replaceAll("HV", "Hybrid");
		}

		return longModelName;
	}

	/**
	 * Call account uplift page from anywhere in the app.
	 * 
	 * @param context
	 */
	public static void openAccountUplift(Context context) {
		context.startActivity(new Intent(context, AccountUpLiftActivity.class));
	}

	/**
	 * Convert Plug-in Hybrid and Hybrid in a model name to PHV and HV, keeping
	 * %20 encoded spaces
	 * 
	 * @param longModelName
	 * @return
	 */
	public static String compactHybridAbbrev(String longModelName) {
		if (longModelName != null) {
			// Encoded spaces are decoded first so the phrase can match, and every space is encoded
			// again if any %20 was present: 'X%20Plug-in%20Hybrid' becomes 'X%20PHV'. Text mixing
			// plain spaces and %20 comes back with all spaces encoded.
			boolean hadSpace = longModelName.contains("%20");
			longModelName = longModelName.replaceAll("%20"," ");
			// Plug-in Hybrid is replaced first so its Hybrid is not turned into HV on its own.
			longModelName = longModelName.replaceAll("Plug-in Hybrid", "PHV");
			longModelName = longModelName.replaceAll("Hybrid", "HV");
			if(hadSpace){
				longModelName = longModelName.replaceAll(" ","%20");
			}
		}

		return longModelName;
	}

	/**
	 * Handle Omniture status that needs to be sent with Service Connect Page
	 * view
	 * 
	 * @param context
	 */
	public static void setOmnitureStatus(Context context) {
		int secQ = 0;
		try {
			// A missing or non-numeric security question value counts as 0, which takes the
			// under-5 branches below.
			secQ = Integer.parseInt(RuntimeData.getInstance().getCurrentUser().getmSecurityQuestion());
		} catch (Exception e) {
		}

		// The branch depends on whether the email equals the user id, then on whether security
		// info is missing; with security info present and a value of 5 or more the status is left
		// as it was.
		if (RuntimeData.getInstance().getCurrentUser().ismEmailUserIdEqual()) {
			if (RuntimeData.getInstance().getCurrentUser().ismSecurityInfoNotAvailable()) {
				String status = "Type_A_user";
				OmnitureValues.setmStatus(status);
			} else if (secQ < 5) {
				String status = "Unverified_email_user_with_security_questions";
				OmnitureValues.setmStatus(status);
			}
		} else {
			if (RuntimeData.getInstance().getCurrentUser().ismSecurityInfoNotAvailable()) {
				String status = "Username_without_security_question_user";
				OmnitureValues.setmStatus(status);
			} else if (secQ < 5) {
				String status = "Username_with_Security_Questions_user";
				OmnitureValues.setmStatus(status);
			}
		}

		// A non-blank pending activation email that is not the text 'null' overrides any status
		// set above with Type_B_user.
		if (RuntimeData.getInstance().getCurrentUser().getmPendingForActivationEmail() != null
				&& !RuntimeData.getInstance().getCurrentUser().getmPendingForActivationEmail()
						.equalsIgnoreCase("null")
				&& RuntimeData.getInstance().getCurrentUser().getmPendingForActivationEmail().trim().length() > 0) {
			String status = "Type_B_user";
			OmnitureValues.setmStatus(status);
		}
	}

	/**
	 * Condense the given date and present it as short display string
	 * 
	 * @param timeStamp
	 * @return
	 */
	public static String formatDateShort(String timeStamp) {
		if (timeStamp != null) {
			// Every 'T' becomes a space so an ISO timestamp fits the parse pattern, where hh is
			// the 12-hour field. Output is month/day/two-digit year in the US locale, and a parse
			// failure returns an empty string.
			timeStamp = timeStamp.replaceAll("T", " ");
		}
		SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSSSSSSSSS");
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy", Locale.US);
		try {
			Date date = parser.parse(timeStamp);
			return formatter.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Restarts the Home screen in a new task and asks it to show the locked
	 * screen
	 * 
	 * @param context
	 */
	public static void openLockedScreen(Context context) {
		Intent i = new Intent(context, HomeActivity.class);
		i.putExtra("showLockedScreen", true);
		// Clears the task so HomeActivity starts alone with showLockedScreen set, and the caller
		// is finished as well.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(i);
		((Activity) context).finish();
	}

	/**
	 * Convert number to K value to make it compact numerical display
	 * 
	 * @param number
	 * @return
	 */
	public static String formatCompactNumber(String number) {
		// Commas are removed first, so '12,345' becomes 12345 and then '12k'; the division
		// truncates, so 1999 gives '1k'. Values under 1000 and non-numeric text come back without
		// commas.
		String cleanedNumber = number.replaceAll(",", "");
		Integer val = 0;
		try {
			val = Integer.parseInt(cleanedNumber);
			if (val >= 1000) {
				return ((val / 1000) + "k");
			}
		} catch (Exception e) {
		}
		return cleanedNumber;
	}

	/**
	 * Display the dialog asking to turn on location settings
	 * 
	 * @param context
	 */
	// this is called when GPS setting is not turned ON then will show this alert.
	public static void showGpsSettingsDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());

		builder.setTitle(R.string.gps_settings_alert_dialog_title);

		builder.setMessage(R.string.gps_settings_alert_dialog_message).setCancelable(false)
				.setNegativeButton(R.string.gps_settings_alert_dialog_cancel_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						AnalyticsTracker.sendLinkEvent("B2", context);
						// cancel also fires the OnCancelListener set below, so this button sends
						// 'B2' and then 'C14'.
						dialog.cancel();
					}
				}).setPositiveButton(R.string.gps_settings_alert_dialog_settings_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						AnalyticsTracker.sendLinkEvent("B1", context);
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						context.startActivity(intent);
					}
				});

		// Stored in the shared locationAlertDialog slot, so showAlertDialog will not show a new
		// alert while this one is visible.
		locationAlertDialog = builder.create();
		// setCancelable(true) on the dialog overrides the builder's false, so back presses and
		// outside taps cancel it and fire the listener.
		locationAlertDialog.setCancelable(true);
		locationAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// clickOff
				DealerData dd = RuntimeData.getInstance().getSelectedDealerData();
				OmnitureValues.setmButtonName("Click_Off");
				OmnitureValues.setsButtonType("Modal_Navigation");
				// The selected dealer or its address may be missing; the NullPointerException is
				// swallowed so the event is still sent.
				try {
					if (dd.getDealerAddress().getPostcode() != null) {
						OmnitureValues.setsCurrentPostalCode(dd.getDealerAddress().getPostcode());
					}
				} catch (NullPointerException e) {
				}
				AnalyticsTracker.sendLinkEvent("C14", context);
			}
		});

		locationAlertDialog.show();
	}

	/**
	 * Method to capitilize each individual words based on spaces
	 * 
	 * @param text
	 * @return
	 */
	public static String capitalizeWords(String text) {
		if (text != null && !text.equals("")) {
			// Splitting on single spaces means two spaces in a row, or a leading space, produce an
			// empty token, and substring(0, 1) on it throws StringIndexOutOfBoundsException.
			String[] tokens = text.split(" ");

			StringBuilder sb = new StringBuilder();

			for (String s : tokens) {

				s = s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
				// Every word gets a trailing space, so 'hello WORLD' returns 'Hello World ' with a
				// space at the end.
				sb.append(s + " ");
			}

			text = sb.toString();

		}
		return text;
	}

	/**
	 * Display Vehicle added confirmation toast based on the context from which
	 * it is called
	 * 
	 * @param context
	 */
	public static void showVehicleAddedConfirmation(Context context) {
		if (RuntimeData.getInstance().getVehicleData() != null
				&& RuntimeData.getInstance().getVehicleData().size() > 0) {
			// Makes the first vehicle with a VIN the current VIN vehicle; the current vehicle
			// itself is not changed.
			for (VehicleModel vehicleModel : RuntimeData.getInstance().getVehicleData()) {
				if (vehicleModel.getmVin() != null && vehicleModel.getmVin().length() > 0) {
					RuntimeData.getInstance().setCurrentVinVehicle(vehicleModel);
					break;
				}
			}
		}

		OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
		OmnitureValues.setmSection("My_Toyota");
		OmnitureValues.setmSubSection("Edit_Vehicle");
		OmnitureValues.setmButtonName("Confirmation_Overlay");

		AnalyticsTracker.sendLinkEvent("AMA", context);

		ImageToast toast = new ImageToast(context, R.drawable.icn_check_mark);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

		// Navigation follows RuntimeData.isAddvehicleFrom; a null or empty value leaves the user
		// on the current screen after the toast.
		if (RuntimeData.getInstance().isAddvehicleFrom != null && !RuntimeData.getInstance().isAddvehicleFrom.equals("")) {
			Intent vshIntent = null;
			// FromMVA starts MyVehicleActivity and then matches none of the later names, ending in
			// the final return.
			if (RuntimeData.getInstance().isAddvehicleFrom.equals("FromMVA")) {
				vshIntent = new Intent(context, MyVehicleActivity.class);
				vshIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(vshIntent);
				RuntimeData.getInstance().setIntentFragment("VSH");
			}

			// This case and the cases that return early mark the next fragment as 'VSH' or 'VSR'
			// after starting their screen.
			if (RuntimeData.getInstance().isAddvehicleFrom.equals("FromVSHF")) {
				vshIntent = new Intent(context, VehicleServicesActivity.class);
				vshIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(vshIntent);
				RuntimeData.getInstance().setIntentFragment("VSH");
			} else {
				if (RuntimeData.getInstance().isAddvehicleFrom.equals("FromMVF")) {
					vshIntent = new Intent(context, HomeActivity.class);
					vshIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					vshIntent.putExtra("fromVehicle", true);
				} else if (RuntimeData.getInstance().isAddvehicleFrom.equals("FromAddVin")) {
					vshIntent = new Intent(context, VehicleServicesActivity.class);
					vshIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(vshIntent);
					RuntimeData.getInstance().setIntentFragment("VSH");
					return;
				} else if (RuntimeData.getInstance().isAddvehicleFrom.equals("FromOR")) {
					vshIntent = new Intent(context, HomeActivity.class);
					vshIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				} else if (RuntimeData.getInstance().isAddvehicleFrom.equals("FromVSRF")) {
					vshIntent = new Intent(context, VehicleServicesActivity.class);
					vshIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(vshIntent);
					RuntimeData.getInstance().setIntentFragment("VSR");
					return;

				} else if (RuntimeData.getInstance().isAddvehicleFrom.equals("FromNA")) {
					vshIntent = new Intent(context, NearByActivity.class);
					vshIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(vshIntent);
					return;
				} else if (RuntimeData.getInstance().isAddvehicleFrom.equals("FromHomeAddVin")) {
					vshIntent = new Intent(context, HomeActivity.class);
					context.startActivity(vshIntent);
					return;
				} else {
					return;
				}

				// Only FromMVF and FromOR reach this point; both restart HomeActivity in a new
				// task and mark 'ToMVF'.
				context.startActivity(vshIntent);
				RuntimeData.getInstance().setIntentFragment("ToMVF");
			}
		}
	}

	/**
	 * Method to read from Asset file and parse the JSON string to perform
	 * checks against the Application with the supplied JSON string
	 * 
	 * @param context
	 * @return
	 */
	public static String readOneAppMappingJson(Context context) {
		String jsonString = null;
		try {
			InputStream is = context.getAssets().open("oneapp_vehicle_mapping.json");
			// available() is taken as the full size of the asset and one read fills the buffer,
			// then the bytes are decoded as UTF-8; an IOException returns null.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			jsonString = new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return jsonString;
	}

	/**
	 * Method to return if the URL provided is a well formed URL or not
	 * 
	 * @param url
	 * @return
	 */
	public static boolean isValidUrl(String url) {
		if (url != null) {
			if (url.isEmpty()) {
				return false;
			}
			// Patterns.WEB_URL must match the whole string, not just a part of it; null and empty
			// give false.
			if (Patterns.WEB_URL.matcher(url).matches()) {
				return true;
			} else {
				if (!Patterns.WEB_URL.matcher(url).matches()) {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Conditionally lets app show the One App Popup or not depending on its
	 * due date
	 * 
	 * @param context
	 * @return
	 */
	// this function is to check if the download one app pop up v due or not
	private static boolean isOneAppPopupDue(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String dateFromPreference = sharedPreferences.getString("ONE_APP_POP_UP_DATE", "");
		// The first call stores today's date and shows the prompt; later calls defer to
		// shouldShowPopupToday.
		if (isNullOrEmpty(dateFromPreference)) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("ONE_APP_POP_UP_DATE", "" + todayDateString());
			editor.commit();
			return true;
		} else {
			if (shouldShowPopupToday(dateFromPreference, todayDateString(), context)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Checks if popup needs to be shown today, that is if the stored date is
	 * before the current date. The current date is then stored.
	 * 
	 * @param dateFromPreference
	 * @param currentDate
	 * @return
	 */
	private static boolean shouldShowPopupToday(String dateFromPreference, String currentDate, Context context) {
		try {
			// Both texts are day-precision dd/MM/yyyy, so compareTo is negative only when the
			// stored day is earlier; the same day gives 0 and false.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			Date existingDate = sdf.parse(dateFromPreference);
			Date currentAppDate = sdf.parse(currentDate);
			int i = existingDate.compareTo(currentAppDate);
			if (i < 0) {
				if (existingDate.before(currentAppDate)) {
					// Stores today's date so a second call on the same day returns false.
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("ONE_APP_POP_UP_DATE", "" + todayDateString());
					editor.commit();
				}
				return true;
			}
		} catch (ParseException e) {
			// An unparsable stored date gives false and is not rewritten, so it keeps giving false
			// on later calls.
			e.printStackTrace();
		}

		return false;
	}

	public static boolean containsInvalidFileChars(String val) {
		// Finds any backslash, slash, colon, asterisk, question mark, double quote, less-than,
		// greater-than or pipe anywhere in the text: 'a:b' gives true.
		return Pattern.compile("[\\\\/:*?\"<>|]").matcher(val).find();
	}

	public static Boolean isNullOrEmpty(String prefVal) {
		// Returns a boxed Boolean; callers that negate it rely on auto-unboxing.
		return prefVal == null || prefVal != null && prefVal.isEmpty();
	}

	public static boolean isDisabledCheck(String val) {
		return false;
	}

	/**
	 * Checks the vehicles against the One App configuration. The first vehicle
	 * matching an enabled entry decides the result.
	 * 
	 * @param vehicles
	 * @param context
	 * @return
	 */
	public static boolean anyVehicleEnablesMsg(ArrayList<VehicleModel> vehicles,Context context){
		// Configuration comes from the ONE_APP_PREF_KEY preference when set, otherwise from the
		// bundled asset, and it is read again for each vehicle.
		if (vehicles != null) {
			for (VehicleModel vModel : vehicles) {
				if (vModel != null) {
					try {
						// first look in earlier preferences stored
						SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
						String prefVal = sharedPreferences.getString("ONE_APP_PREF_KEY", "");
						JSONObject jsonObj;
						if (!isNullOrEmpty(prefVal)) {
							jsonObj = new JSONObject(prefVal);

						} else {
							String mapping = readOneAppMappingJson(context);
							jsonObj = new JSONObject(mapping);
						}
						// An enabled 'ALL' entry decides the answer from the first non-null
						// vehicle alone, through isYearInAllModelsRange.
						if (jsonObj.has("ALL") && jsonObj.getJSONObject("ALL").has("enableMsg")
								&& jsonObj.getJSONObject("ALL").getString("enableMsg").equalsIgnoreCase("true")) {
							return isYearInAllModelsRange(jsonObj, vModel);
						}
						// Otherwise an entry keyed by the exact model name is used when it exists
						// and is enabled.
						if (jsonObj.has(vModel.getmModel())
								&& jsonObj.getJSONObject(vModel.getmModel()).has("enableMsg")
								&& jsonObj.getJSONObject(vModel.getmModel()).getString("enableMsg").equalsIgnoreCase("true")) {
							int sY, eY;
							float y;
							try {
								// The text 'current' for either year means the current calendar
								// year.
								sY = jsonObj.getJSONObject(vModel.getmModel()).get("startYear").toString().equals("current") ? Calendar
										.getInstance().get(Calendar.YEAR) : Integer.parseInt(jsonObj.getJSONObject(vModel.getmModel())
										.get("startYear").toString());

								eY = jsonObj.getJSONObject(vModel.getmModel()).get("endYear").toString().equals("current") ? Calendar
										.getInstance().get(Calendar.YEAR) : Integer.parseInt(jsonObj.getJSONObject(vModel.getmModel()).get("endYear").toString());
								y = Float.parseFloat(vModel.getmYear());
							} catch (JSONException e) {
								e.printStackTrace();
								// A bad year or missing key skips to the next vehicle instead of
								// ending the check.
								continue;
							} catch (NumberFormatException e) {
								e.printStackTrace();
								continue;
							}
							// The vehicle year must be no greater than startYear and no less than
							// endYear: with startYear 'current' and endYear 2017, year 2019 passes
							// and 2015 does not. The first vehicle reaching this test returns its
							// result.
							return y <= sY && y >= eY;
						}
					} catch (Exception e) {
						// Any other failure, such as a missing asset, is logged and the loop moves
						// on to the next vehicle.
						e.printStackTrace();
					}
				}
			}
		}
		return false;
	}

	/**
	 * Build jsonobject to check if vehicle supports the One App message
	 * 
	 * @param vModel
	 * @param context
	 * @return
	 */
	public static boolean isOneAppMessageEnabled(VehicleModel vModel, Context context) {
		if (vModel != null) {
			try {
				// first look in earlier preferences stored
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
				String prefVal = sharedPreferences.getString("ONE_APP_PREF_KEY", "");
				JSONObject jsonObj;
				if (!isNullOrEmpty(prefVal)) {
					jsonObj = new JSONObject(prefVal);

				} else {
					String mapping = readOneAppMappingJson(context);
					jsonObj = new JSONObject(mapping);
				}
				try {
					if (jsonObj.has("ALL") && jsonObj.getJSONObject("ALL").has("enableMsg")
							&& jsonObj.getJSONObject("ALL").getString("enableMsg").equalsIgnoreCase("true")) {
						// Same lookup and year test as anyVehicleEnablesMsg for a single vehicle,
						// but a bad year or missing key returns false at once.
						return isYearInAllModelsRange(jsonObj, vModel);
					}
					if (jsonObj.has(vModel.getmModel())
							&& jsonObj.getJSONObject(vModel.getmModel()).has("enableMsg")
							&& jsonObj.getJSONObject(vModel.getmModel()).getString("enableMsg").equalsIgnoreCase("true")) {
						int sY, eY;
						float y;
						try {
							sY = jsonObj.getJSONObject(vModel.getmModel()).get("startYear").toString().equals("current") ? Calendar
									.getInstance().get(Calendar.YEAR) : Integer.parseInt(jsonObj.getJSONObject(vModel.getmModel())
									.get("startYear").toString());

							eY = jsonObj.getJSONObject(vModel.getmModel()).get("endYear").toString().equals("current") ? Calendar
									.getInstance().get(Calendar.YEAR) : Integer.parseInt(jsonObj.getJSONObject(vModel.getmModel()).get("endYear").toString());
							y = Float.parseFloat(vModel.getmYear());
						} catch (JSONException e) {
							e.printStackTrace();
							return false;
						} catch (NumberFormatException e) {
							e.printStackTrace();
							return false;
						}
						return y <= sY && y >= eY;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	/**
	 * Checks the vehicle year against the year range of the "ALL" entry
	 * 
	 * @param jsonObj
	 * @param vModel
	 * @return
	 */
	private static boolean isYearInAllModelsRange(JSONObject jsonObj, VehicleModel vModel) {
		int sY, eY;
		float y;
		try {
			// Reads the range from the 'ALL' entry, with 'current' meaning this year; a missing
			// key or a non-numeric vehicle year gives false.
			sY = jsonObj.getJSONObject("ALL").get("startYear").toString()
					.equals("current") ? Calendar.getInstance().get(Calendar.YEAR) : Integer
					.parseInt(jsonObj.getJSONObject("ALL").get("startYear").toString());
			eY = jsonObj.getJSONObject("ALL").get("endYear").toString()
					.equals("current") ? Calendar.getInstance().get(Calendar.YEAR) : Integer
					.parseInt(jsonObj.getJSONObject("ALL").get("endYear").toString());
			y = Float.parseFloat(vModel.getmYear());
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return y <= sY && y >= eY;
	}

	private static String todayDateString() {
		// dd/MM/yyyy in the device zone; shouldShowPopupToday parses the stored and current texts
		// with the same pattern.
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
	}

	private static String getOneAppMessage(Context context) {
		try {
			// first look in earlier preferences stored
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			String prefVal = sharedPreferences.getString("ONE_APP_PREF_KEY", "");
			JSONObject jsonObj;
			if (!isNullOrEmpty(prefVal)) {
				jsonObj = new JSONObject(prefVal);

			} else {
				String mapping = readOneAppMappingJson(context);
				jsonObj = new JSONObject(mapping);
			}
			// A missing 'msg' key throws JSONException, caught below, so callers get an empty
			// string and fall back to the bundled message.
			return jsonObj.getString("msg");
		} catch (
		JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Return the compatible status level for given vehicle
	 * 
	 * @param vhModel
	 * @return
	 */
	public static String getConnectStatusFromSpec(VehicleModel vhModel) {
		VehicleSpecResponse vShpec = null;
		String status = "null";
		// Looks up the cached spec by VIN; any diagnostics flag takes precedence over the safety
		// flag, and no spec or no flag gives the text 'null'.
		if (RuntimeData.getInstance().getVehicleSpecHashMap().containsKey(vhModel.getmVin())) {
			vShpec = RuntimeData.getInstance().getVehicleSpecHashMap().get(vhModel.getmVin());
			if (vShpec != null) {
				if (vShpec.getEnformDiagnosticsFull() || vShpec.getEnformDiagnosticsLight()
						|| vShpec.getEnformDiagnosticsLightPlus()) {
					status = "ToyotaConnectServicePreEnrolled";
				} else if (vShpec.getSafetyConnectInd()) {
					status = "SafetyConnectPreEnrolled";
				}
			}
		}
		return status;
	}
}
