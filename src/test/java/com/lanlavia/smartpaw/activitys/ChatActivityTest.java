/*
 * Makes two accounts friends and drives `ChatActivity` between them. Each kind of message is sent
 * as one user; then the other user signs in, opens a chat back and checks the received rows.
 * `makeFriends` sends a request from the second account and accepts it as the first, so the first
 * account is signed in when it returns. Rows are found by laying the list out at a fixed phone
 * size and keeping only the children that contain a chat title view. Camera, location and album
 * pickers are answered with `receiveResult` instead of being opened.
 */
package com.lanlavia.smartpaw.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.ApiTestBase;
import com.brinorix.petbit.friend.moudle.IFriendManager;
import com.brinorix.photo.photo_handler.CameraActivity;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.FriendModel;
import com.lanlavia.smartpaw.models.FriendRequestListResponseModel;
import com.lanlavia.smartpaw.models.FriendRequestMsgModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.models.SmartPawMessageImpl;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.lanlavia.smartpaw.utils.EmoticonsUtils;
import com.yf.smart.smartpawkeyboard.EmoticonsKeyBoardBar;
import com.yf.smart.smartpawkeyboard.view.EmoticonsPageView;
import com.yf.smart.smartpawkeyboard.view.EmoticonsToolBarView;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Two friends chat both ways: text, an emoticon, a picture (a GIF from the album too) and a location, through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends ApiTestBase {

    /**
     * Phone numbers of the two accounts: Ann registers first, Bob second.
     */
    private static final String ANN = "13800002411";
    private static final String BOB = "13800002412";


    /**
     * Collects each success into `got` so a test can wait on its size, and turns any error into an
     * `AssertionError`.
     */
    private static <T> CallBack<T> ok(List<T> got) {
        return new CallBack<T>() {
            @Override
            public void onSuccess(T response) {
                got.add(response);
            }

            @Override
            public void onError(String message) {
                throw new AssertionError(message);
            }
        };
    }

    /** The list laid out as on a phone; its rows. */
    static List<View> rows(ListView list) {
        // A `ListView` creates its child views only during measure and layout. At 480 by 4000
        // pixels there is room for the five rows the tests expect, and children without
        // `lilchattitle` are skipped.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.lilchattitle) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /**
     * Opens the multimedia panel and lays out its grid so the app cells exist. In these tests,
     * index 0 opens the album, 1 the camera and 2 the location picker.
     */
    private static void tapApp(ChatActivity chat, int index) {
        chat.findViewById(R.id.kb_multimedia).performClick();
        GridView apps = chat.findViewById(R.id.gv_apps);
        apps.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 480, 400);
        apps.getChildAt(index).performClick();
    }

    /**
     * After both registrations Bob is signed in, so Bob sends the request to Ann. Ann then signs
     * in, reads the single pending request and accepts it with a `FriendModel` built from its uid
     * and username.
     */
    protected int[] makeFriends() {
        int ann = register(ANN, "secret1").data.user.uid;
        int bob = register(BOB, "secret2").data.user.uid;
        IFriendManager friendManager = ARouter.getInstance().navigation(IFriendManager.class, true);
        List<NetResultBaseModel> sent = new ArrayList<>();
        friendManager.addFriend(ann, 0, "", ok(sent));
        waitUntil(() -> sent.size() == 1);
        signIn(ANN, "secret1");
        List<FriendRequestListResponseModel> requests = new ArrayList<>();
        friendManager.getFriendRequestList(ok(requests));
        waitUntil(() -> requests.size() == 1);
        FriendRequestMsgModel request = requests.get(0).data.get(0);
        FriendModel friend = new FriendModel();
        friend.uid = request.uid;
        friend.username = request.username;
        List<NetResultBaseModel> answered = new ArrayList<>();
        friendManager.answer(request.id, request.uid, friend, ok(answered));
        waitUntil(() -> answered.size() == 1);
        // Returns {ann, bob} with Ann still signed in, so a chat opened next is Ann talking to
        // Bob.
        return new int[]{ann, bob};
    }

    @Test
    public void friendsChatBothWaysWithTextAnEmoticonAPictureAndALocation() throws Exception {
        int[] uids = makeFriends();
        int ann = uids[0];
        int bob = uids[1];

        // "fuid" names the friend whose conversation the screen opens.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("fuid", bob)).setup().visible().get();
        ((EditText) chat.findViewById(R.id.kb_edit)).setText("hello bob");
        chat.findViewById(R.id.kb_send).performClick();
        chat.findViewById(R.id.kb_face).performClick();
        EmoticonsPageView emoticons = chat.findViewById(R.id.kb_page);
        // Taps the first emoticon on the first page. Bob later receives it as its code text
        // carrying one `ImageSpan`.
        emoticons.performItemClick(null, 0, 0);
        chat.findViewById(R.id.kb_send).performClick();

        // Writes a real 40 by 30 PNG, whose path is returned as the camera's result.
        File photo = new File(chat.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tapApp(chat, 1);
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(chat).receiveResult(camera, 10001, new Intent().putExtra("path", photo.getPath()));

        tapApp(chat, 2);
        Intent choose = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ChooseLocationActivity.class.getName(), choose.getComponent().getClassName());
        // The location result carries the same image path along with latitude, longitude, place
        // name and address.
        shadowOf(chat).receiveResult(choose, android.app.Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath())
                .putExtra("lat", 22.54).putExtra("lng", 114.06).putExtra("name", "Lianhuashan Park").putExtra("address", "Hongli Road"));
        ListView list = chat.findViewById(R.id.livchat);
        // Four rows in send order: text, emoticon, picture, location.
        waitUntil(() -> rows(list).size() == 4);
        chat.finish();

        signIn(BOB, "secret2");
        ChatActivity bobsChat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("fuid", ann)).setup().visible().get();
        ListView bobsList = bobsChat.findViewById(R.id.livchat);
        // Bob sees the same four rows in the same order, each on the left side.
        waitUntil(() -> rows(bobsList).size() == 4);
        List<View> received = rows(bobsList);
        assertEquals("hello bob", ((TextView) received.get(0).findViewById(R.id.txtleftchatcontent)).getText().toString());
        CharSequence emoticon = ((TextView) received.get(1).findViewById(R.id.txtleftchatcontent)).getText();
        assertEquals("[微笑]", emoticon.toString());
        assertEquals(1, ((Spanned) emoticon).getSpans(0, emoticon.length(), ImageSpan.class).length);
        assertEquals(View.VISIBLE, received.get(2).findViewById(R.id.imgleftcontent).getVisibility());
        assertEquals("Lianhuashan Park", ((TextView) received.get(3).findViewById(R.id.txtLeftLocationTitle)).getText().toString());
        assertEquals("Hongli Road", ((TextView) received.get(3).findViewById(R.id.txtLeftLocationSubTitle)).getText().toString());

        ((EditText) bobsChat.findViewById(R.id.kb_edit)).setText("hi ann");
        bobsChat.findViewById(R.id.kb_send).performClick();
        bobsChat.finish();

        signIn(ANN, "secret1");
        ChatActivity annsChat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("fuid", bob)).setup().visible().get();
        ListView annsList = annsChat.findViewById(R.id.livchat);
        // Back as Ann, the fifth row is Bob's reply, shown on the left.
        waitUntil(() -> rows(annsList).size() == 5);
        View reply = rows(annsList).get(4);
        assertEquals(View.VISIBLE, reply.findViewById(R.id.relleft).getVisibility());
        assertEquals("hi ann", ((TextView) reply.findViewById(R.id.txtleftchatcontent)).getText().toString());
    }

    @Test
    public void theEmoticonBarKeepsItsDeleteKeyAndTellsThePanelsHeight() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("fuid", makeFriends()[1])).setup().visible().get();
        EmoticonsKeyBoardBar bar = chat.findViewById(R.id.kvbar);
        EmoticonsToolBarView toolBar = bar.getEmoticonsToolBarView();
        // The delete key is the toolbar's last child. Calling `setBuilder` again must keep the
        // child count and leave delete in last place.
        View delete = toolBar.getChildAt(toolBar.getChildCount() - 1);
        int children = toolBar.getChildCount();
        bar.setBuilder(EmoticonsUtils.getBuilder(chat));
        assertEquals(children, toolBar.getChildCount());
        assertEquals(delete, toolBar.getChildAt(children - 1));

        List<Integer> heights = new ArrayList<>();
        // A dynamic proxy implements the listener, records the second argument of each
        // `onKeyBoardStateChange`, and returns false for boolean methods and null for the rest.
        bar.setOnKeyBoardBarViewListener((EmoticonsKeyBoardBar.KeyBoardBarViewListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{EmoticonsKeyBoardBar.KeyBoardBarViewListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onKeyBoardStateChange")) {
                        heights.add((Integer) args[1]);
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        chat.findViewById(R.id.kb_face).performClick();
        // Opening the face panel reports exactly one height, 200 dp in pixels: 200 at density 1.0
        // and 300 at density 1.5.
        assertEquals(Collections.singletonList(Math.round(200 * chat.getResources().getDisplayMetrics().density)), heights);
    }

    @Test
    public void aMessageIsForwardedToAFriend() {
        int[] uids = makeFriends();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("fuid", uids[1])).setup().visible().get();
        ((EditText) chat.findViewById(R.id.kb_edit)).setText("the vet at six");
        chat.findViewById(R.id.kb_send).performClick();
        ListView list = chat.findViewById(R.id.livchat);
        waitUntil(() -> rows(list).size() == 1);

        // A long click on the sender's own message opens a dialog whose forward entry starts
        // `ChooseFriendActivity`.
        rows(list).get(0).findViewById(R.id.txtrightchatcontent).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txttranspond).performClick();
        waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChooseFriendActivity.class.getName(), forward.getComponent().getClassName());
        ChooseFriendActivity chooser = Robolectric.buildActivity(ChooseFriendActivity.class, forward).setup().visible().get();
        ListView friends = chooser.findViewById(R.id.list);
        friends.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        friends.layout(0, 0, 480, 800);
        // Picks the list's second child and confirms with `btnRight`, which closes the chooser.
        friends.getChildAt(1).findViewById(R.id.lilMain).performClick();
        chooser.findViewById(R.id.btnRight).performClick();
        assertTrue(chooser.isFinishing());

        signIn(BOB, "secret2");
        List<String> received = new ArrayList<>();
        SmartPawMessageImpl.getInstance().queryMessage(String.valueOf(uids[0]), (code, result, e) -> {
            for (IMMessage message : result) {
                received.add(message.getContent());
            }
        });
        // Bob's history with Ann holds two copies: the message as first sent and the forwarded
        // one.
        waitUntil(() -> received.size() == 2);
        assertEquals("[the vet at six, the vet at six]", received.toString());
    }

    @Test
    public void aGifPickedFromTheAlbumIsSentAndOpensInTheGifViewer() throws Exception {
        int bob = makeFriends()[1];
        // Registering a MediaStore provider lets the insert below return a content Uri for the GIF
        // file.
        Robolectric.setupContentProvider(standin.MediaStoreProvider.class, MediaStore.AUTHORITY);
        File gif = new File(RuntimeEnvironment.getApplication().getFilesDir(), "jump.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write(com.brinorix.petbit.PetCircleScreensTest.GIF);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, gif.getPath());
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/gif");
        // The row gives the file path and the GIF MIME type, the two columns the chat needs to
        // resolve the picked Uri.
        Uri picked = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("fuid", bob)).setup().visible().get();
        tapApp(chat, 0);
        Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), album.getComponent().getClassName());
        // The album's answer returns the picked Uri in Matisse's selection extra.
        shadowOf(chat).receiveResult(album, android.app.Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(picked))));
        ListView list = chat.findViewById(R.id.livchat);
        waitUntil(() -> rows(list).size() == 1);
        // Tapping the sent image opens the GIF viewer with the file's Uri, not the content Uri, in
        // the "photo" extra.
        rows(list).get(0).findViewById(R.id.imgrightcontent).performClick();
        Intent viewer = shadowOf(chat).getNextStartedActivity();
        assertEquals(DetailsGIFImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Uri.fromFile(gif).toString(), viewer.getStringExtra("photo"));
    }
}
