/*
 * Shows a list of chat messages, choosing a right-hand layout for messages whose sender id equals
 * the current user's id and a left-hand layout for everyone else's. getView inflates or reuses a
 * row, caches its child views in a holder, and then bindView fills it from one TCMessage. bindView
 * switches on the message type code (1 text, 2 image, 3 voice, 4 map, 5 file) and sets the
 * visibility of every child view for that type, so a recycled row never keeps content from its
 * previous message. Images are served from the ImageLoader buffer or a per-adapter soft-reference
 * cache of decoded local files. Clicks open user, image or file screens, go to the audio play
 * listener for voice rows, or go to the item button listener for the send-state icon.
 */
package com.ixlaren.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.ixlaren.chat.FileDetailActivity;
import com.ixlaren.chat.ShowImageActivity;
import com.ixlaren.chat.UserInfoActivity;
import com.ixlaren.chat.action.AudioPlayListener;
import com.ixlaren.chat.global.Common;
import com.ixlaren.chat.global.FeatureFunction;
import com.ixlaren.chat.global.ImageLoader;
import com.ixlaren.chat.listener.ItemButtonClickListener;
import com.ixlaren.chatsdk.entity.TCMessage;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

/**
 * List adapter with exactly two row types, so ListView recycles a row only into a row of the same
 * side.
 */
public class ChatAdapter extends BaseAdapter {
    private Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Read directly by getCount, getItem and the binding code; replacing it through setData does
     * not redraw, so callers still need notifyDataSetChanged.
     */
    public List<TCMessage> mData;

    public static final long KB = 1024;
    /**
     * 1024 * 1024 = 1,048,576 bytes, the threshold at which file sizes switch to the "M" suffix.
     */
    public static final long MB = KB * KB;
    /**
     * Maps a local image path to its decoded bitmap, shared with callers through getBitmapCache.
     */
    private HashMap<String, SoftReference<Bitmap>> mBitmapCache;
    private ImageLoader mImageLoader = new ImageLoader();
    private static final int TYPE_RIGHT = 0; // 自己
    private static final int TYPE_LEFT = 1; // 好友
    private static final int TYPE_COUNT = 2;
    /**
     * Voice clips of MIN_SECOND seconds or less get the minimum bubble width, and those over
     * MAX_SECOND get the maximum width.
     */
    private static final int MIN_SECOND = 2;
    private static final int MAX_SECOND = 10;
    /**
     * Receives clicks on voice rows; its current message tag also decides which voice icon
     * animates.
     */
    private AudioPlayListener mPlayListener;
    private ItemButtonClickListener mListener;

    /**
     * Holds the child views of one inflated row so binding does not repeat findViewById on every
     * scroll.
     */
    static class ViewHolder {
        RelativeLayout mRootLayout; // 聊天对话框整个布局
        /**
         * The root bubble's layout params as inflated; non-voice rows restore this object because
         * voice rows replace the params with a new one.
         */
        private RelativeLayout.LayoutParams mParams;
        TextView textName;
        TextView txtTime;
        TextView txtMsg;
        TextView txtMsgMap;
        TextView txtVoiceNum; // 语音时长
        ImageView imgHead;
        ImageView imgMsgPhoto;
        ImageView imgMsgVoice;
        ImageView imgSendState;
        ImageView imgVoiceReadState;
        ProgressBar wiatProgressBar;
        int flag = 0;
        private LinearLayout mFileLayout;
        private TextView mFileLenTextView;
        private TextView mFileStatusTextView;
        private ImageView mFileIconView;
        private ProgressBar mFileProgressBar;
        private TextView mFileNameTextView;

        /**
         * Fills the holder passed in rather than creating one, so each subclass can supply its own
         * instance and keep its own runtime class.
         */
        public static Object getInstance(View v, Object obj) {
            ViewHolder tag = (ViewHolder) obj;
            tag.mRootLayout = (RelativeLayout) v.findViewById(R.id.chat_talk_msg_info);
            // Captured once per inflated row, before any binding has replaced the root layout's
            // params.
            tag.mParams = (RelativeLayout.LayoutParams) tag.mRootLayout.getLayoutParams();
            tag.textName = (TextView) v.findViewById(R.id.chat_talk_nick_name);
            tag.txtTime = (TextView) v.findViewById(R.id.chat_talk_txt_time);
            tag.txtMsg = (TextView) v.findViewById(R.id.chat_talk_msg_info_text);
            tag.txtMsgMap = (TextView) v.findViewById(R.id.chat_talk_msg_map);
            tag.imgHead = (ImageView) v.findViewById(R.id.chat_talk_img_head);
            tag.imgMsgPhoto = (ImageView) v.findViewById(R.id.chat_talk_msg_info_msg_photo);
            tag.imgMsgVoice = (ImageView) v.findViewById(R.id.chat_talk_msg_info_msg_voice);
            tag.imgSendState = (ImageView) v.findViewById(R.id.chat_talk_msg_sendsate);
            tag.wiatProgressBar = (ProgressBar) v.findViewById(R.id.chat_talk_msg_progressBar);
            tag.txtVoiceNum = (TextView) v.findViewById(R.id.chat_talk_voice_num);
            tag.imgVoiceReadState = (ImageView) v.findViewById(R.id.unread_voice_icon);
            tag.mFileLayout = (LinearLayout) v.findViewById(R.id.filelayout);
            tag.mFileLenTextView = (TextView) v.findViewById(R.id.fileLen);
            tag.mFileStatusTextView = (TextView) v.findViewById(R.id.fileStatus);
            tag.mFileIconView = (ImageView) v.findViewById(R.id.fileIcon);
            tag.mFileProgressBar = (ProgressBar) v.findViewById(R.id.file_progressbar);
            tag.mFileNameTextView = (TextView) v.findViewById(R.id.fileName);
            return tag;
        }
    }

    /**
     * Adds no fields; the distinct class marks a view as inflated from the left layout, and
     * getView's cast relies on that.
     */
    static class ViewHolderLeft extends ViewHolder {
        public static ViewHolderLeft getInstance(View v) {
            ViewHolderLeft holder = new ViewHolderLeft();
            return (ViewHolderLeft) getInstance(v, holder);
        }
    }

    static class ViewHolderRight extends ViewHolder {
        public static ViewHolderRight getInstance(View v) {
            ViewHolderRight holder = new ViewHolderRight();
            return (ViewHolderRight) getInstance(v, holder);
        }
    }

    /**
     * The list is used as given, not copied, so changes the caller makes to it show up after the
     * next redraw.
     */
    public ChatAdapter(List<TCMessage> dataItems, Context context, AudioPlayListener playListener) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = dataItems;
        mBitmapCache = new HashMap<String, SoftReference<Bitmap>>();
        mPlayListener = playListener;
    }

    /**
     * Exposes the live cache map itself, so a caller can read or clear entries.
     */
    public HashMap<String, SoftReference<Bitmap>> getBitmapCache() {
        return mBitmapCache;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void setData(List<TCMessage> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public TCMessage getItem(int position) {
        return mData.get(position);
    }

    public void setItemBtnListener(ItemButtonClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Ids are just positions, so an id changes whenever messages are inserted before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A message sent by the current user (fromId equal to Common.getUid) is TYPE_RIGHT; any other
     * sender is TYPE_LEFT.
     */
    @Override
    public int getItemViewType(int position) {
        TCMessage messageInfo = mData.get(position);
        return messageInfo.getFromId().equals(Common.getUid(mContext)) ? TYPE_RIGHT : TYPE_LEFT;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Reuses convertView when it carries a holder of the matching side and otherwise inflates a
     * fresh row, then resets shared state and binds the message.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder viewHolder;
        final TCMessage messageInfo = mData.get(position);
        if (convertView == null) {
            if (TYPE_LEFT == type) {
                convertView = mInflater.inflate(R.layout.chat_talk_left, null);
                ViewHolderLeft viewHolderleft = ViewHolderLeft.getInstance(convertView);
                convertView.setTag(viewHolderleft);
                viewHolder = viewHolderleft;
            } else {
                convertView = mInflater.inflate(R.layout.chat_talk_right, null);
                ViewHolderRight viewHolderRight = ViewHolderRight.getInstance(convertView);
                convertView.setTag(viewHolderRight);
                viewHolder = viewHolderRight;
            }
        } else { // 会话列表中离屏的ListView item单元
            // The cast checks that the recycled view's holder belongs to the needed side; a wrong
            // or missing holder class throws, and the catch falls back to inflating a new row.
            try {
                if (TYPE_LEFT == type) {
                    viewHolder = (ViewHolderLeft) convertView.getTag();
                } else {
                    viewHolder = (ViewHolderRight) convertView.getTag();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (TYPE_LEFT == type) {
                    convertView = mInflater.inflate(R.layout.chat_talk_left, null);
                    ViewHolderLeft viewHolderleft = ViewHolderLeft.getInstance(convertView);
                    convertView.setTag(viewHolderleft);
                    viewHolder = viewHolderleft;
                } else {
                    convertView = mInflater.inflate(R.layout.chat_talk_right, null);
                    ViewHolderRight viewHolderRight = ViewHolderRight.getInstance(convertView);
                    convertView.setTag(viewHolderRight);
                    viewHolder = viewHolderRight;
                }
            }
        }
        // Clears the bitmap before setting the placeholder resource, so the row shows the
        // placeholder until this message's image is bound.
        viewHolder.imgMsgPhoto.setImageBitmap(null);
        viewHolder.imgMsgPhoto.setImageResource(R.drawable.normal);// 防止ImageView复用时带有之前小图
        // The send-state icon exists only in the right-hand layout; its click reports the row
        // position to mListener, which is checked at click time because it may be set after the
        // adapter is built.
        if (type == TYPE_RIGHT) {
            viewHolder.imgSendState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemBtnClick(v, position);
                    }
                }
            });
        }
        bindView(viewHolder, messageInfo);
        return convertView;
    }

    /**
     * Binds one message into a holder: side-specific parts, avatar, time and name, bubble size,
     * then the per-type views.
     */
    private void bindView(ViewHolder viewHolder, final TCMessage messageInfo) {
        // Recomputed from the message with the same rule as getItemViewType, so it always matches
        // the holder chosen in getView.
        int type = messageInfo.getFromId().equals(Common.getUid(mContext)) ? TYPE_RIGHT : TYPE_LEFT;
        if (type == TYPE_RIGHT) {
            // 发送状态
            if (messageInfo.getSendState() == 0) {
                viewHolder.imgSendState.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgSendState.setVisibility(View.GONE);
            }

        } else {
            // Left rows hide the unread-voice marker, and tapping the avatar opens the sender's
            // profile with the sender id in the "fuid" extra.
            viewHolder.imgVoiceReadState.setVisibility(View.GONE);
            // 点击对方头像查看资料
            viewHolder.imgHead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UserInfoActivity.class);
                    intent.putExtra("fuid", messageInfo.getFromId());
                    mContext.startActivity(intent);
                }
            });
        }
        // The avatar load runs only when a head URL is present; the URL is stored as the view tag
        // before the load is requested.
        if (!TextUtils.isEmpty(messageInfo.getFromHead())) {
            viewHolder.imgHead.setTag(messageInfo.getFromHead());
            mImageLoader.getBitmap(mContext, viewHolder.imgHead, null, messageInfo.getFromHead(), 0, false, false);
        }

        viewHolder.txtTime.setText(FeatureFunction.getSecondTime(messageInfo.getSendTime()));
        viewHolder.textName.setText(messageInfo.getFromName());
        // 消息分类

        if (messageInfo.getMessageType() == 3) {// 语音
            // 语音动画长度
            int voiceLen = messageInfo.getVoiceMessageBody().getVoiceTime();
            // Width grows linearly from min to max across the 2 to 10 second range in 8 steps; for
            // example, with min 80 and max 240 each step is (240 - 80) / 8 = 20, so a 6 second
            // clip gets 80 + 4 * 20 = 160 and a 10 second clip reaches 240.
            float max = mContext.getResources().getDimension(R.dimen.voice_max_length);
            float min = mContext.getResources().getDimension(R.dimen.voice_min_length);
            int width = (int) min;
            if (voiceLen >= MIN_SECOND && voiceLen <= MAX_SECOND) {
                // The step is truncated to an int before multiplying, so the 10 second width can
                // fall a few pixels short of max when (max - min) is not a multiple of 8.
                width += (voiceLen - MIN_SECOND) * (int) ((max - min) / 8);
            } else if (voiceLen > MAX_SECOND) {
                width = (int) max;
            }
            // A new params object is built for voice rows, rather than editing mParams, because
            // its width changes with every clip.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width,
                    FeatureFunction.dip2px(mContext, 48));
            if (type == TYPE_RIGHT) {
                // Right rows place the bubble left of the avatar, and left rows place it right of
                // the avatar; both sit below the name with 5dp margins.
                param.addRule(RelativeLayout.LEFT_OF, viewHolder.imgHead.getId());
                param.setMargins(0, FeatureFunction.dip2px(mContext, 5), FeatureFunction.dip2px(mContext, 5), FeatureFunction.dip2px(mContext, 5));
            } else {
                param.addRule(RelativeLayout.RIGHT_OF, viewHolder.imgHead.getId());
                param.setMargins(FeatureFunction.dip2px(mContext, 5), FeatureFunction.dip2px(mContext, 5), 0, FeatureFunction.dip2px(mContext, 5));
            }
            param.addRule(RelativeLayout.BELOW, viewHolder.textName.getId());
            viewHolder.mRootLayout.setLayoutParams(param);
        } else {
            // 其他消息类型恢复原样
            int mTopHeadMargin = FeatureFunction.dip2px(mContext, 5);
            if (type == TYPE_RIGHT) {
                viewHolder.mParams.setMargins(0, mTopHeadMargin, FeatureFunction.dip2px(mContext, 5),
                        FeatureFunction.dip2px(mContext, 5));
            } else {
                viewHolder.mParams.setMargins(FeatureFunction.dip2px(mContext, 5), mTopHeadMargin, 0,
                        FeatureFunction.dip2px(mContext, 5));
            }
            // Reassigning the saved params undoes any width a voice message left on this recycled
            // row.
            viewHolder.mRootLayout.setLayoutParams(viewHolder.mParams);
        }

        // Only voice and file rows set a click handler on the bubble, so it is cleared first to
        // stop a recycled row keeping a stale one.
        viewHolder.mRootLayout.setOnClickListener(null);
        switch (messageInfo.getMessageType()) {
            // Text rows hide every other content view and show only the text, converting emoji
            // codes that match "emoji_" plus up to three digits.
            case 1:// 文字
                viewHolder.txtMsgMap.setVisibility(View.GONE);
                viewHolder.txtVoiceNum.setVisibility(View.GONE);
                if (viewHolder.wiatProgressBar != null) {
                    viewHolder.wiatProgressBar.setVisibility(View.GONE);
                }
                viewHolder.imgMsgVoice.setVisibility(View.GONE);
                viewHolder.imgMsgPhoto.setVisibility(View.GONE);
                viewHolder.mFileLayout.setVisibility(View.GONE);
                viewHolder.txtMsg.setVisibility(View.VISIBLE);
                // 根据消息内容和消息类型获取消息内容
                viewHolder.txtMsg.setText(EmojiUtil.getExpressionString(mContext, messageInfo.getTextMessageBody().getContent(), "emoji_[\\d]{0,3}"));
                break;
            case 2:// 普通图片
                viewHolder.txtMsgMap.setVisibility(View.GONE);
                final String path = messageInfo.getImageMessageBody().getImageUrlS();
                viewHolder.txtVoiceNum.setVisibility(View.GONE);
                viewHolder.mFileLayout.setVisibility(View.GONE);
                viewHolder.imgMsgPhoto.setTag(path);
                if (path.startsWith("http://") && 1 == messageInfo.getSendState()) {
                    if (viewHolder.wiatProgressBar != null) {
                        viewHolder.wiatProgressBar.setVisibility(View.VISIBLE);
                    }
                    viewHolder.imgMsgVoice.setVisibility(View.GONE);
                    viewHolder.txtMsg.setVisibility(View.GONE);
                    // 下载图片
                    viewHolder.imgMsgPhoto.setTag(path);
                    // An image already in the loader's buffer is shown at once with the progress
                    // bar hidden; otherwise the placeholder is shown and the loader is handed the
                    // progress bar for the download.
                    if (!mImageLoader.getImageBuffer().containsKey(path)) {
                        viewHolder.imgMsgPhoto.setImageBitmap(null);
                        viewHolder.imgMsgPhoto.setImageResource(R.drawable.normal);
                        mImageLoader.getBitmap(mContext, viewHolder.imgMsgPhoto, viewHolder.wiatProgressBar, path, 0, false,
                                false);
                    } else {
                        viewHolder.wiatProgressBar.setVisibility(View.GONE);
                        viewHolder.imgMsgPhoto.setImageBitmap(mImageLoader.getImageBuffer().get(path));
                    }
                    viewHolder.imgMsgPhoto.setVisibility(View.VISIBLE);

                    // Tapping a remote image opens the viewer with the large-image URL, not the
                    // small one shown in the row.
                    viewHolder.imgMsgPhoto.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ShowImageActivity.class);
                            intent.putExtra("imageurl", messageInfo.getImageMessageBody().getImageUrlL());
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    // Local branch: the file at path is decoded, or reused from mBitmapCache, and
                    // shown directly.
                    Bitmap bitmap = null;
                    // Decoded local files are cached by path under soft references, so the memory
                    // can be reclaimed under pressure; a reclaimed bitmap is decoded again.
                    if (mBitmapCache.containsKey(path)) {
                        bitmap = mBitmapCache.get(path).get();
                    }
                    if (bitmap == null) {
                        // Runs when the path was never cached or its soft reference was cleared;
                        // the new reference replaces the old entry under the same key.
                        bitmap = BitmapFactory.decodeFile(path);
                        SoftReference<Bitmap> sRef = new SoftReference<Bitmap>(bitmap);
                        mBitmapCache.put(path, sRef);
                    }
                    viewHolder.imgMsgPhoto.setImageBitmap(bitmap);
                    viewHolder.imgMsgPhoto.setVisibility(View.VISIBLE);
                    if (viewHolder.wiatProgressBar != null) {
                        viewHolder.imgMsgVoice.setVisibility(View.GONE);
                        viewHolder.txtMsg.setVisibility(View.GONE);
                        // Send state 2 keeps the progress bar visible over the local image; any
                        // other state hides it.
                        if (2 == messageInfo.getSendState()) {
                            // 上传未完成，此时为发送方
                            viewHolder.wiatProgressBar.setVisibility(View.VISIBLE);
                        } else {
                            // 上传完成
                            viewHolder.wiatProgressBar.setVisibility(View.GONE);
                        }
                    }
                    // Only a send state of 0 makes the local image clickable, opening the viewer
                    // with the local path; any other state clears the listener left from an
                    // earlier binding.
                    if (messageInfo.getSendState() == 0) {
                        viewHolder.imgMsgPhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, ShowImageActivity.class);
                                intent.putExtra("imageurl", path);
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        viewHolder.imgMsgPhoto.setOnClickListener(null);
                    }
                }
                break;
            case 3:// 语音
                viewHolder.txtMsgMap.setVisibility(View.GONE);
                // A voice message with send state 2 shows only the progress bar; its duration text
                // and bubble click are not set up in that state.
                if (2 == messageInfo.getSendState()) {
                    // 上传未完成，此时为发送方
                    if (viewHolder.wiatProgressBar != null) {
                        viewHolder.imgMsgVoice.setVisibility(View.GONE);
                        viewHolder.imgMsgPhoto.setVisibility(View.GONE);
                        viewHolder.txtMsg.setVisibility(View.GONE);
                        viewHolder.mFileLayout.setVisibility(View.GONE);
                        viewHolder.wiatProgressBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 上传完成
                    if (viewHolder.wiatProgressBar != null) {
                        viewHolder.wiatProgressBar.setVisibility(View.GONE);
                    }
                    viewHolder.imgMsgPhoto.setVisibility(View.GONE);
                    viewHolder.imgMsgVoice.setVisibility(View.VISIBLE);
                    viewHolder.txtMsg.setVisibility(View.GONE);
                    viewHolder.mFileLayout.setVisibility(View.GONE);
                    // The message is put on the bubble's tag so the shared play listener can tell
                    // from the clicked view which message to play.
                    viewHolder.mRootLayout.setTag(messageInfo);
                    viewHolder.mRootLayout.setOnClickListener(mPlayListener);
                    viewHolder.txtVoiceNum.setVisibility(View.VISIBLE);
                    // Duration is shown in seconds followed by two apostrophes, so a 7 second clip
                    // reads 7''.
                    viewHolder.txtVoiceNum.setText(messageInfo.getVoiceMessageBody().getVoiceTime() + "''");
                    AnimationDrawable drawable;
                    try {
                        drawable = (AnimationDrawable) viewHolder.imgMsgVoice.getDrawable();
                        // Only the message whose tag matches the listener's current tag animates;
                        // every other row is stopped and reset to frame 0, so a recycled row does
                        // not keep animating. Any exception from the cast or the tag comparison
                        // leaves the icon unchanged.
                        if (mPlayListener.getMessageTag().equals(messageInfo.getMessageTag())) {
                            drawable.start();
                        } else {
                            drawable.stop();
                            drawable.selectDrawable(0);
                        }
                    } catch (Exception e) {
                    }

                }
                break;
            // Map rows show only the map text view, which is tagged with the whole message; no
            // click handler is set here.
            case 4: {// 地图
                viewHolder.txtVoiceNum.setVisibility(View.GONE);
                if (viewHolder.wiatProgressBar != null) {
                    viewHolder.wiatProgressBar.setVisibility(View.GONE);
                }
                viewHolder.imgMsgVoice.setVisibility(View.GONE);
                viewHolder.imgMsgPhoto.setVisibility(View.GONE);
                viewHolder.txtMsg.setVisibility(View.GONE);
                viewHolder.mFileLayout.setVisibility(View.GONE);
                viewHolder.txtMsgMap.setVisibility(View.VISIBLE);
                viewHolder.txtMsgMap.setTag(messageInfo);
                break;
            }
            case 5: {// 文件
                viewHolder.txtVoiceNum.setVisibility(View.GONE);
                if (viewHolder.wiatProgressBar != null) {
                    viewHolder.wiatProgressBar.setVisibility(View.GONE);
                }
                viewHolder.imgMsgVoice.setVisibility(View.GONE);
                viewHolder.imgMsgPhoto.setVisibility(View.GONE);
                viewHolder.txtMsg.setVisibility(View.GONE);
                viewHolder.txtMsgMap.setVisibility(View.GONE);
                viewHolder.mFileLayout.setVisibility(View.VISIBLE);
                viewHolder.mFileNameTextView.setText(messageInfo.getFileMessageBody().getFileName());
                // Size picks the largest fitting unit and rounds to two decimals; for example 1536
                // bytes becomes 1536 / 1024 = 1.5K, 5,000,000 bytes becomes 4.768... rounded to
                // 4.77M, and 500 bytes prints as 500.0B because the value stays a float.
                String s = "";
                if (messageInfo.getFileMessageBody().getFileLen() >= MB) {
                    float l = (float) messageInfo.getFileMessageBody().getFileLen() / (float) MB;
                    s = (float) Math.round(l * 100) / 100 + "M";
                } else if (messageInfo.getFileMessageBody().getFileLen() >= KB
                        && messageInfo.getFileMessageBody().getFileLen() < MB) {
                    float l = (float) messageInfo.getFileMessageBody().getFileLen() / (float) KB;
                    s = (float) Math.round(l * 100) / 100 + "K";
                } else if (messageInfo.getFileMessageBody().getFileLen() < KB) {
                    float l = (float) messageInfo.getFileMessageBody().getFileLen();
                    s = (float) Math.round(l * 100) / 100 + "B";
                }
                viewHolder.mFileLenTextView.setText(s);
                // On the sender's side, a send state of 1 shows the sent label; any other state
                // shows the upload progress bar set to the message's upload progress.
                if (type == TYPE_RIGHT) {
                    if (messageInfo.getSendState() == 1) {
                        viewHolder.mFileStatusTextView.setVisibility(View.VISIBLE);
                        viewHolder.mFileStatusTextView.setText(mContext.getString(R.string.has_sent));
                        viewHolder.mFileProgressBar.setVisibility(View.GONE);
                    } else {
                        viewHolder.mFileStatusTextView.setVisibility(View.GONE);
                        viewHolder.mFileProgressBar.setVisibility(View.VISIBLE);
                        viewHolder.mFileProgressBar.setProgress(messageInfo.getFileMessageBody().getUploadProgress());
                    }

                } else {
                    // On the receiver's side, the status comes from a file with the message's file
                    // name in a fixed folder under external storage: a matching length means
                    // downloaded, a different length gives the loading label, and no file means
                    // not downloaded.
                    viewHolder.mFileStatusTextView.setVisibility(View.VISIBLE);
                    File file = new File(Environment.getExternalStorageDirectory() + "/Thinkchat/RecFiles/"
                            + messageInfo.getFileMessageBody().getFileName());
                    if (file.exists()) {
                        if (file.length() == messageInfo.getFileMessageBody().getFileLen()) {
                            viewHolder.mFileStatusTextView.setText(mContext.getString(R.string.has_downloaded));
                        } else {
                            viewHolder.mFileStatusTextView.setText(mContext.getString(R.string.load_download));
                        }
                    } else {
                        viewHolder.mFileStatusTextView.setText(mContext.getString(R.string.un_download));
                    }
                }

                // 文件名无扩展名时按未知类型处理
                int dotIndex = messageInfo.getFileMessageBody().getFileName().lastIndexOf(".");
                // The suffix keeps its leading dot, so "report.pdf" yields ".pdf", and a name
                // without a dot yields an empty string for the type checks below.
                String lastName = dotIndex >= 0 ? messageInfo.getFileMessageBody().getFileName().substring(
                        dotIndex,
                        messageInfo.getFileMessageBody().getFileName().length()) : "";
                if (FeatureFunction.isPic(lastName)) {
                    viewHolder.mFileIconView.setImageResource(R.drawable.file_picture);
                } else if (FeatureFunction.isWord(lastName)) {
                    viewHolder.mFileIconView.setImageResource(R.drawable.file_word);
                } else if (FeatureFunction.isExcel(lastName)) {
                    viewHolder.mFileIconView.setImageResource(R.drawable.file_excel);
                } else if (FeatureFunction.isPDF(lastName)) {
                    viewHolder.mFileIconView.setImageResource(R.drawable.file_pdf);
                } else if (FeatureFunction.isTXT(lastName)) {
                    viewHolder.mFileIconView.setImageResource(R.drawable.file_txt);
                } else {
                    viewHolder.mFileIconView.setImageResource(R.drawable.file_unknown);
                }
                // Tapping a file bubble opens the file detail screen with the whole message as an
                // extra, which requires TCMessage to be Serializable or Parcelable.
                viewHolder.mRootLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, FileDetailActivity.class);
                        intent.putExtra("message", messageInfo);
                        mContext.startActivity(intent);
                    }
                });

                break;

            }
        }
    }
}
