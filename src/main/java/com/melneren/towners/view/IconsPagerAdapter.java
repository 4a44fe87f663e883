/*
 * Pages through a list of icon entries, each shown as an inflated scroll view holding an
 * HTML-built title, a network image loaded through Volley's ImageLoader, and a WebView that
 * renders the entry's description inside a fixed HTML shell with bundled fonts. Disclaimer anchors
 * in both the title and the description are rewritten to use the app package name as link scheme.
 * Each page is identified by its root view, which instantiateItem adds to the container and
 * destroyItem removes.
 */
package com.melneren.towners.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.IconsResponseObject;
import com.melneren.towners.services.VolleyManager;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;

public class IconsPagerAdapter extends PagerAdapter {


    private Context context;
    private LayoutInflater inflater;
    private ArrayList<IconsResponseObject> iconsList;
    private ScrollView currentScrollView = null;


    /**
     * The list is stored by reference, so getCount reflects later changes to it.
     */
    public IconsPagerAdapter(Context context,ArrayList<IconsResponseObject> initialIconsList) {

        this.context = context;
        iconsList = initialIconsList;

    }

    /**
     * Example: a disclaimer-class anchor with href "#x" becomes an undecorated anchor with href
     * "<package>://DashBoard/x"; every closing anchor also gets a closing html tag appended.
     */
    private String applyLinkScheme(String txt) {
        if (txt.contains("<a class=\"disclaimer-link\" href=\"#")) {
            txt = txt.replaceAll("<a class=\"disclaimer-link\" href=\"#", "<a style=\"text-decoration:none\" href = \"" + context.getPackageName() + "://DashBoard/");
        }
        if (txt.contains("</a>")) {
            txt = txt.replaceAll("</a>", "</a></html>");
        }
        return txt;
    }

    /**
     * Same anchor rewrite but keeping default decoration; only the first paragraph gets the medium
     * font family declared in the WebView's style block.
     */
    private String applyDescriptionStyle(String txt) {
        if (txt.contains("<a class=\"disclaimer-link\" href=\"#")) {
            txt = txt.replaceAll("<a class=\"disclaimer-link\" href=\"#", "<a href = \"" + context.getPackageName() + "://DashBoard/");
        }
        if (txt.contains("<p>")) {
            txt = txt.replaceFirst("<p>", "<p style=\"font-family: 'MyFontMedium';\">");

        }

        return txt;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are their own keys, because instantiateItem returns the root view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.icons_details_fragment_adapter,
                container, false);
        if (viewLayout != null)
            currentScrollView = (ScrollView) viewLayout;
        TextView iconHeaderName = (TextView) viewLayout.findViewById(R.id.txtIconTitle);
        iconHeaderName.setTypeface(ToyotaAppUtils.loadFont(context, 3));
        WebView webView = (WebView) viewLayout.findViewById(R.id.webIconDetails);
        NetworkImageView imageView = (NetworkImageView) viewLayout.findViewById(R.id.imgDetailedImage);

        // The URL is the production base plus the entry's path; only spaces are escaped, and other
        // characters pass through unchanged.
        String serviceText = ApiEndpoints.prodBaseUrl + iconsList.get(position).activeImagePath;

        if (serviceText.contains(" ")) {
            serviceText = serviceText.replace(" ", "%20");
        }
        imageView.setImageUrl(serviceText, VolleyManager.getInstance(context.getApplicationContext()).getImageLoader());
        iconHeaderName.setMovementMethod(LinkMovementMethod.getInstance());

        String disclaimerStr = iconsList.get(position).disclaimerStr;

        // The title is iconTitle followed by the disclaimer, unless the disclaimer is null or the
        // literal text "null"; the result is parsed as HTML after the link rewrite.
        if (iconsList != null && iconsList.size() > 0 && iconsList.get(position).iconTitle != null) {

            if (disclaimerStr != null && !disclaimerStr.equalsIgnoreCase("null")) {
                disclaimerStr = iconsList.get(position).iconTitle +  disclaimerStr;
            } else {
                disclaimerStr = iconsList.get(position).iconTitle;
            }

            Spannable spannableString = Spannable.Factory.getInstance().newSpannable(Html.fromHtml(applyLinkScheme(disclaimerStr)));
            iconHeaderName.setText(MyProfileEditActivity.replaceUrlSpans(spannableString));
        }

        // Replaces the font style set just after inflation, so this style is the one shown.
        iconHeaderName.setTypeface(ToyotaAppUtils.loadFont(context, 2));
        WebSettings s = webView.getSettings();
        int fontSize = (int) context.getResources().getDimension(R.dimen.legal_text_size);

        webView.getSettings().setJavaScriptEnabled(true);

        String htmlData = "<html><head><meta http-equiv=\"content-type\" " +
                "content=\"text/html\" " +
                "charset=\"UTF-8\">" +
                "<style type=\"text/css\">" +
                "@font-face {" +
                "font-family: \"MyFont\";" +
                "src: url(\"file:///android_asset/fonts/Ubuntu-R.ttf\")" +
                "}" +
                "@font-face {font-family: \"MyFontMedium\";src: url(\"file:///android_asset/fonts/Ubuntu-M.ttf\")}" +
                " body {font-family: \"MyFont\";}" +
                "</style>" +
                "</head>" +
                "<body>" + applyDescriptionStyle(iconsList.get(position).iconDescription) + " </body></html>";

        com.appdynamics.eumagent.runtime.i.a(webView);
        webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
        // A transparent background lets the page layout show behind the rendered description.
        webView.setBackgroundColor(Color.TRANSPARENT);
        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast matches the ScrollView root that instantiateItem added.
        container.removeView((ScrollView) object);
    }

    @Override
    public int getCount() {
        return iconsList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

}
