/*
 * Reuses the two-list screen over tvSeriesCategories. Tapping a series posts a form to ServerName
 * plus seriesCatDataURL with the saved credentials, action get_series_info and the series_id. The
 * reply's episodes object is flattened season by season into the episodes vector, and a
 * SeriesDialog lists the numbers 1 to n. When the dialog reports a number through onOpenSerie,
 * that number minus one indexes the same vector and the episode plays under /series/.
 */
package com.rallerel.stalkeriptvup;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Series: the series categories and their series. A chosen series is fetched with
 * get_series_info, its episodes are offered in a SeriesDialog, and the chosen episode plays.
 */
public class TvSeriesOneActivity extends MobileChannelsOneActivity implements SeriesListener {
    private static final String TAG = "TvSeriesOneActivity";
    /**
     * Rebuilt on each reply and read by onOpenSerie, so a dialog's numbers refer to the series
     * loaded last.
     */
    Vector<EpisodeChannels> episodes = new Vector<>();
    SeriesDialog seriesDialog;

    @Override
    Vector<String> categoryNames() {
        Vector<String> names = new Vector<>();
        for (TvSeriesCategory category : ChannelManager1.tvSeriesCategories) {
            names.add(category.getCatName());
        }
        return names;
    }

    @Override
    Vector<String> channelNames(int category) {
        Vector<String> names = new Vector<>();
        for (TvSeriesChannels series : ChannelManager1.tvSeriesCategories.get(category).getChannels()) {
            names.add(series.getName());
        }
        return names;
    }

    @Override
    void openChannel(int category, int channel) {
        // Final so the anonymous request can read its series_id when Volley calls getParams.
        final TvSeriesChannels chosen = ChannelManager1.tvSeriesCategories.get(category).getChannels().get(channel);
        StringRequest request = new StringRequest(Request.Method.POST, Constants.ServerName + Constants.seriesCatDataURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Seasons in the order the server sent them; the dialog numbers their
                    // episodes 1 to n across all seasons.
                    episodes.clear();
                    // A reply without an episodes object throws here, and the catch leaves
                    // episodes cleared and shows no dialog.
                    JSONObject episodesObj = new JSONObject(response).getJSONObject("episodes");
                    Iterator<String> seasonKeys = episodesObj.keys();
                    while (seasonKeys.hasNext()) {
                        // Each season is appended whole, so numbering runs across seasons: seasons
                        // of 10 and 8 episodes give 1 to 18, and 11 is the first episode of the
                        // second season.
                        SeasonChannels season = new SeasonChannels();
                        JSONArray array = episodesObj.getJSONArray(seasonKeys.next());
                        for (int i = 0; i < array.length(); i++) {
                            // An episode missing a field is still added, with that field and the
                            // later ones null.
                            season.addEpisode(EpisodeChannels.FROMJson(array.getJSONObject(i)));
                        }
                        episodes.addAll(season.getEpisodes());
                    }
                    List<String> numbers = new ArrayList<>();
                    for (int i = 1; i <= episodes.size(); i++) {
                        numbers.add(String.valueOf(i));
                    }
                    // The activity serves as both the context and the SeriesListener that receives
                    // the dialog's choice.
                    seriesDialog = new SeriesDialog(TvSeriesOneActivity.this, TvSeriesOneActivity.this, numbers);
                    seriesDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Prefixing "" turns a null message into the text null rather than passing null to
                // makeText.
                Toast.makeText(TvSeriesOneActivity.this, "" + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                Log.d(TAG, "Volley error : " + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", Constants.ServerUserName);
                params.put("password", Constants.ServerPassword);
                params.put("action", "get_series_info");
                params.put("series_id", chosen.getSeriesId());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // Not cached, so every tap asks the server again.
        request.setShouldCache(false);
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    public void onOpenSerie(String episodeNumber) {
        // The dialog passes numbers as strings from 1 to n; "3" is index 2 of the vector filled by
        // the latest reply.
        EpisodeChannels chosen = episodes.get(Integer.parseInt(episodeNumber) - 1);
        // With id 501 and extension mp4, this plays ServerName/series/user/password/501.mp4.
        play("/series/", chosen.getId() + "." + chosen.getContainerExtension());
    }

    /**
     * Nothing to undo on cancel; episodes stays as it is until the next series is loaded.
     */
    @Override
    public void onCancelSerie() {
    }
}
