/*
 * Builds each playlist row for a FeedItem from three sources: the item itself, application-wide
 * state held by ApplicationContext, and the static PlayListActivity.mode. From the item it shows
 * the title, enclosure summary, download icons, queued state and playback progress. From the
 * application state it reads the owning feed's title, the sort-order setting, the last played item
 * id and whether the audio player is playing. Every visual state is set in both branches, so a
 * recycled row never keeps a previous item's icons. Any exception is logged and the partly bound
 * row is returned.
 */
package com.wellaren.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.mobile.activity.PlayListActivity;
import com.wellaren.mobile.activity.PlayListMode;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.context.PlaylistOrder;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.log.ErrorLogger;
import com.wellaren.mobile.log.TimeFormatter;
import com.dwrean.net.R;

import java.text.DecimalFormat;
import java.util.List;

public final class PlaylistAdapter extends ArrayAdapter<FeedItem> {

    private List<FeedItem> items;
    /**
     * Taken from the passed context's application object; it must be an ApplicationContext or the
     * constructor throws.
     */
    private ApplicationContext appContext;

    public PlaylistAdapter(Context context, List<FeedItem> items) {
        super(context, R.layout.playlist_list_item, items);
        this.items = items;
        this.appContext = (ApplicationContext) context.getApplicationContext();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.playlist_list_item, null);
            }

            TextView txtTitle = (TextView) convertView.findViewById(R.id.item_title_text);
            TextView txtDesc = (TextView) convertView.findViewById(R.id.item_descript_text);
            TextView txtEnclosureInfo = (TextView) convertView.findViewById(R.id.playlist_podcast_text);
            TextView txtPubDate = (TextView) convertView.findViewById(R.id.playlist_pubdate);
            ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.playlist_progressbar);

            ImageView imgStar = (ImageView) convertView.findViewById(R.id.playlist_star);
            ImageView imgArticle = (ImageView) convertView.findViewById(R.id.playlist_article);
            ImageView imgPodcast = (ImageView) convertView.findViewById(R.id.playlist_podcast);

            ImageView imgList = (ImageView) convertView.findViewById(R.id.playlist_list);
            ImageView imgStatus = (ImageView) convertView.findViewById(R.id.playlist_status);

            ImageView imgGrabber = (ImageView) convertView.findViewById(R.id.grabber);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.playlist_check);

            FeedItem item = items.get(position);
            // The feed is looked up by id in the shared feeds map. If no entry exists, feed is
            // null, the next feed access throws, the exception is logged and the rest of this row
            // stays unbound.
            Feed feed = appContext.feeds.get(item.getFeed().getFeedId());

            txtTitle.setText(item.getTitle());

            txtDesc.setText(feed.getTitle());

            // Create Size
            DecimalFormat df = new DecimalFormat("#.#");
            // Converts the enclosure length in bytes to mebibytes, with at most one decimal and no
            // trailing ".0". For example 1572864 / 1048576 = 1.5 gives "1.5MB", 5242880 gives
            // "5MB", and a null length gives "0MB".
            String size = df.format((item.getEnclosureLength() == null ? 0 : item.getEnclosureLength()) / (double) 1048576);
            size = String.format("%sMB", size);

            // Create Type
            String enclosureTypeDesc;
            // Case-insensitive substring test, with audio checked first: "audio/mpeg" becomes the
            // audio label, "VIDEO/mp4" the video label, and anything else, including a null type,
            // the unknown label.
            if (item.getEnclosureType() != null) {
                if (item.getEnclosureType().toLowerCase().contains("audio")) {
                    enclosureTypeDesc = appContext.getString(R.string.audio);
                } else if (item.getEnclosureType().toLowerCase().contains("video")) {
                    enclosureTypeDesc = appContext.getString(R.string.video);
                } else {
                    enclosureTypeDesc = appContext.getString(R.string.unknown);
                }
            } else {
                enclosureTypeDesc = appContext.getString(R.string.unknown);
            }

            // The summary joins duration, size and type with spaces, for example a formatted
            // duration followed by "1.5MB" and the audio label.
            txtEnclosureInfo.setText(TimeFormatter.formatDuration(item.getEnclosureDuration()) + " " + size + " "
                    + enclosureTypeDesc);

            if (item.getIsStar()) {
                imgStar.setVisibility(View.VISIBLE);
            } else {
                imgStar.setVisibility(View.GONE);
            }

            // The podcast icon appears only when an enclosure link exists and its download is
            // completed (cyan) or pending (red). Any other status hides it even though a link is
            // present.
            if (item.getEnclosureLink() != null) {
                imgPodcast.setVisibility(View.VISIBLE);
                if (item.getEnclosureStatus() == EnclosureStatusEnum.DownloadCompleted) {
                    imgPodcast.setImageResource(R.drawable.podcast_cyan);
                } else if (item.getEnclosureStatus() == EnclosureStatusEnum.DownloadPending) {
                    imgPodcast.setImageResource(R.drawable.podcast_red);
                } else {
                    imgPodcast.setVisibility(View.GONE);
                }
            } else {
                imgPodcast.setVisibility(View.GONE);
            }

            // The article icon works the same way: green when downloaded, red when pending, hidden
            // otherwise.
            if (item.getArticleStatus() == ArticleStatusEnum.DownloadCompleted) {
                imgArticle.setImageResource(R.drawable.article_green);
                imgArticle.setVisibility(View.VISIBLE);
            } else if (item.getArticleStatus() == ArticleStatusEnum.DownloadPending) {
                imgArticle.setImageResource(R.drawable.article_red);
                imgArticle.setVisibility(View.VISIBLE);
            } else {
                imgArticle.setVisibility(View.GONE);
            }

            // The queued flag drives both the list icon and the checkbox, so they always agree.
            if (item.getIsQueued()) {
                imgList.setVisibility(View.VISIBLE);
                check.setChecked(true);
            } else {
                imgList.setVisibility(View.GONE);
                check.setChecked(false);
            }

            // In PlayList mode the checkbox is always hidden, and the drag grabber appears only
            // under the user-defined sort order. In every other mode the checkbox is shown and the
            // grabber hidden.
            if (PlayListActivity.mode == PlayListMode.PlayList) {
                if (appContext.settings.getPlaylistSortOrder() == PlaylistOrder.UserDefined) {
                    imgGrabber.setVisibility(View.VISIBLE);
                    check.setVisibility(View.GONE);
                } else {
                    imgGrabber.setVisibility(View.GONE);
                    check.setVisibility(View.GONE);
                }
            } else {
                imgGrabber.setVisibility(View.GONE);
                check.setVisibility(View.VISIBLE);
            }

            // Only the row whose id matches the last played item shows a status icon: a play image
            // while the player is playing, pause otherwise.
            if (appContext.settings.getLastPlayedFeedItemId() == item.getFeedItemId()) {
                imgStatus.setVisibility(View.VISIBLE);
                if (appContext.audioPlayerManager.isPlaying()) {
                    imgStatus.setImageResource(R.drawable.playlist_play);
                } else {
                    imgStatus.setImageResource(R.drawable.playlist_pause);
                }
            } else {
                imgStatus.setVisibility(View.GONE);
            }

            // Progress appears only for a downloaded enclosure whose stored position is known and
            // above 1000. The bar's maximum is the enclosure duration, so the fill is position
            // divided by duration.
            if (item.getEnclosureCurrentPosition() != null && item.getEnclosureCurrentPosition() > 1000
                    && item.getEnclosureStatus() == EnclosureStatusEnum.DownloadCompleted) {
                progress.setMax(item.getEnclosureDuration());
                progress.setProgress(item.getEnclosureCurrentPosition());
                progress.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.GONE);
            }

            // Shows the formatted date followed by the time in parentheses, both built from the
            // same publication date.
            txtPubDate.setText(TimeFormatter.formatDate(appContext, item.getPubDate()) + " ("
                    + TimeFormatter.formatTime(appContext, item.getPubDate()) + ")");
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return convertView;
    }

}
