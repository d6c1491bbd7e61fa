/*
 * Shows a scrolling log of the messages UartService broadcasts and lets the user send typed text
 * back to that service. onCreate attaches an empty ArrayAdapter to the list and registers a
 * receiver for UartService.ACTION_MSG. Each broadcast it receives goes through addMsg. onClickSend
 * packs the text as a TYPE_SEND_MSG start command.
 */
package com.brinorix.remotedebug_library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import android.support.v7.app.AppCompatActivity;

public class BluetoothDebugActivity extends AppCompatActivity {

    private ListView messageListView;
    private ArrayAdapter<String> messageAdapter;
    private MsgBroadcastReceiver mMsgBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_debug);

        messageListView = (ListView) findViewById(R.id.listMessage);
        // Each row is inflated from the message_detail layout, and the adapter starts with no
        // items.
        messageAdapter = new ArrayAdapter<String>(this, R.layout.message_detail);
        messageListView.setAdapter(messageAdapter);
        messageListView.setDivider(null);

        mMsgBroadcastReceiver = new MsgBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(UartService.ACTION_MSG);
        // The receiver stays registered for the whole life of the activity and is unregistered in
        // onDestroy, so the two calls must stay paired.
        registerReceiver(mMsgBroadcastReceiver, intentFilter);
    }

    /**
     * UartService.onStartCommand routes this intent to handleSendMsgCmd. Empty text is still sent,
     * and the field is cleared afterwards.
     */
    public void onClickSend(View view) {
        EditText editText = (EditText) findViewById(R.id.msgEt);
        String content = editText.getText().toString() + "";
        Intent intent = new Intent(BluetoothDebugActivity.this, UartService.class);
        intent.putExtra("msg", content);
        intent.putExtra(UartService.CMD_TYPE, UartService.TYPE_SEND_MSG);
        startService(intent);
        editText.setText("");
    }
		
    private void addMsg(String msg) {
        messageAdapter.add(msg);
        messageAdapter.notifyDataSetChanged();
        // Scrolls to the newest row, for example to index 2 after the third message.
        messageListView.smoothScrollToPosition(messageAdapter.getCount() -1) ;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mMsgBroadcastReceiver);
        super.onDestroy();
    }
    
	class MsgBroadcastReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(UartService.ACTION_MSG)) {
                // Prefixing an empty string turns a missing extra into the text "null" instead of
                // null.
                String msg = "" + intent.getStringExtra("msg");
                addMsg(msg);
            }
        }
    }
}
