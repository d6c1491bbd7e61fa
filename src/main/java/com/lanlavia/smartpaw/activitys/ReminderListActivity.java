/*
 * Lists the user's reminders from the server and routes edits through ReminderEditUtil, a shared
 * holder that the edit pages read and change. edit() loads a reminder into that holder and starts
 * one edit page for a result. onActivityResult sends the holder's reminder to the server and
 * reloads the list. Creating a reminder starts the edit flow without asking for a result, so this
 * screen relies on a ReminderChangeEvent to refresh. It registers on EventBus in initWidgets and
 * unregisters in offLineListens.
 */
package com.lanlavia.smartpaw.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.brinorix.petbit.reminder.IReminderManager;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.editreminder.EditReminderBindPetActivity;
import com.lanlavia.smartpaw.activitys.editreminder.EditReminderCycleActivity;
import com.lanlavia.smartpaw.activitys.editreminder.EditReminderDateActivity;
import com.lanlavia.smartpaw.activitys.editreminder.EditReminderMatterActivity;
import com.lanlavia.smartpaw.adapters.ReminderPetIconListAdapter;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.ReminderModel;
import com.lanlavia.smartpaw.models.ReminderPetModel;
import com.lanlavia.smartpaw.models.ReminderResponseModel;
import com.lanlavia.smartpaw.models.event.ReminderChangeEvent;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.DateUtil;
import com.lanlavia.smartpaw.utils.ReminderEditUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's reminders. The title bar's right button starts creating one (matter, date, cycle,
 * pets); a row's title, time, cycle or pets open that editing page for the reminder, and what it
 * gives back is saved to the server; a long press on a row deletes its reminder once confirmed.
 */
public class ReminderListActivity extends ActivityBase {

    /**
     * Request code shared by all four edit pages, so onActivityResult does not need to know which
     * field changed.
     */
    private static final int REQUEST_EDIT = 1;

    /**
     * Filled by injection before initWidgets runs, since loadReminders uses it there.
     */
    @Autowired
    IReminderManager reminderManager;

    private TextView txtReminderEmpty;
    /**
     * Backs the adapter. It is changed only in loadReminders' success callback and then followed
     * by notifyDataSetChanged.
     */
    private final List<ReminderModel> reminders = new ArrayList<>();
    private final ReminderAdapter adapter = new ReminderAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reminder_list;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.reminder_list_title);
        mTitleBar.getRightButton().setVisibility(View.VISIBLE);
        mTitleBar.getRightButton().setText(R.string.reminder_add_str);
        txtReminderEmpty = (TextView) findViewById(R.id.txtReminderEmpty);
        ((ListView) findViewById(R.id.lvReminders)).setAdapter(adapter);
        // Registered before the first load, so an event posted during loading still triggers a
        // reload.
        EventBus.getDefault().register(this);
        loadReminders();
    }

    private void loadReminders() {
        reminderManager.reminderList(new CallBack<ReminderResponseModel>() {
            @Override
            public void onSuccess(ReminderResponseModel result) {
                // Clearing first replaces the list rather than appending, so reloads triggered by
                // events and by saves never duplicate rows.
                reminders.clear();
                reminders.addAll(result.data);
                adapter.notifyDataSetChanged();
                txtReminderEmpty.setVisibility(reminders.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String errorStr) {
                ToastUtil.showShort(getBaseContext(), errorStr);
            }
        }, true);
    }

    /**
     * Runs on the main thread, because it ends by touching the adapter and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReminderChangeEvent(ReminderChangeEvent event) {
        loadReminders();
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        mTitleBar.getRightButton().setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.btnRight:
                // Edit type 10 is used for creating here; edit() uses 11 and also loads an
                // existing reminder. The edit pages read these from the holder.
                ReminderEditUtil.getInstance().init(this);
                ReminderEditUtil.getInstance().setReminderEditType(10);
                startActivity(new Intent(this, EditReminderMatterActivity.class));
                break;
            default:
                break;
        }
    }

    /** Opens one editing page for the reminder; onActivityResult saves what it gives back. */
    private void edit(ReminderModel model, Class<? extends Activity> page) {
        // init resets the shared holder before the reminder is set, so values left by an earlier
        // edit do not carry over.
        ReminderEditUtil.getInstance().init(this);
        ReminderEditUtil.getInstance().setReminderEditType(11);
        ReminderEditUtil.getInstance().setPetDetailsModel(model);
        startActivityForResult(new Intent(this, page), REQUEST_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit page, or any other request, leaves the server data untouched.
        if (requestCode != REQUEST_EDIT || resultCode != Activity.RESULT_OK) {
            return;
        }
        showLoading();
        // Sends the whole reminder held by ReminderEditUtil, as the edit page left it, not just
        // the field that page edits.
        reminderManager.reminderUpdate(ReminderEditUtil.getInstance().getReminderModel(), new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel result) {
                hideLoading();
                // The holder is reset only after a successful save. On error it keeps the edited
                // values until the next init.
                ReminderEditUtil.getInstance().resetReminderEditStatus();
                loadReminders();
            }

            @Override
            public void onError(String errorStr) {
                hideLoading();
                ToastUtil.showShort(getBaseContext(), errorStr);
            }
        });
    }

    /** Deletes the reminder once the user confirms, then reloads the list. */
    private void delete(final ReminderModel model) {
        showConfirmDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The reminder is found by its mid; the list refreshes only after the server
                // confirms.
                reminderManager.reminderDelete(model.mid, new CallBack<NetResultBaseModel>() {
                    @Override
                    public void onSuccess(NetResultBaseModel result) {
                        loadReminders();
                    }

                    @Override
                    public void onError(String errorStr) {
                        ToastUtil.showShort(getBaseContext(), errorStr);
                    }
                });
            }
        });
    }

    /** The label of a repeat from the cycle list, or its day count. */
    private String cycle(int repeat) {
        // The two arrays run in step: the label at index i names the day count at index i. For
        // example, if days held 7 at index 2, repeat 7 returns the third label, while a repeat of
        // 5 found nowhere returns "5" followed by the days string.
        int[] days = getResources().getIntArray(R.array.reminder_cycle_dayarrlist);
        for (int i = 0; i < days.length; i++) {
            if (days[i] == repeat) {
                return getResources().getStringArray(R.array.reminder_cycle_arrlist)[i];
            }
        }
        return repeat + getString(R.string.days);
    }

    private class ReminderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return reminders.size();
        }

        @Override
        public Object getItem(int position) {
            return reminders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; rows carry no stable id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // The pets RecyclerView, its layout manager and its adapter are set up once, when the
            // row view is inflated. Recycled rows reuse them, and only the icon list is replaced
            // below.
            if (view == null) {
                view = LayoutInflater.from(ReminderListActivity.this).inflate(R.layout.reminder_list_item, parent, false);
                RecyclerView pets = (RecyclerView) view.findViewById(R.id.rcvReminderPets);
                pets.setLayoutManager(new LinearLayoutManager(ReminderListActivity.this, LinearLayoutManager.HORIZONTAL, false));
                pets.setAdapter(new ReminderPetIconListAdapter(ReminderListActivity.this, new ArrayList<String>()));
            }
            // Every listener is set again on each bind, so a recycled row acts on the reminder now
            // at its position, not the one it first showed.
            final ReminderModel model = reminders.get(position);
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    delete(model);
                    return true;
                }
            });
            bind(view, R.id.txtReminderTitle, model.title, model, EditReminderMatterActivity.class);
            // notify_at is formatted as year-month-day hour:minute.
            bind(view, R.id.txtReminderTime, DateUtil.getTimeFormat(model.notify_at, new SimpleDateFormat("yyyy-MM-dd HH:mm")),
                    model, EditReminderDateActivity.class);
            bind(view, R.id.txtReminderCycle, cycle(model.repeat), model, EditReminderCycleActivity.class);
            List<String> icons = new ArrayList<>();
            // One icon per bound pet, in the model's order.
            for (ReminderPetModel pet : model.pets) {
                icons.add(pet.icon);
            }
            // The adapter is taken from the row view itself, so it always matches the one created
            // when this row was inflated.
            ReminderPetIconListAdapter petsAdapter = (ReminderPetIconListAdapter) ((RecyclerView) view.findViewById(R.id.rcvReminderPets)).getAdapter();
            petsAdapter.updateList(icons);
            // Tapping any pet icon opens pet binding for the whole reminder; the icon's position
            // is not used.
            petsAdapter.setOnItemClickListener(new ReminderPetIconListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ReminderPetIconListAdapter.MyViewHolder holder, int position) {
                    edit(model, EditReminderBindPetActivity.class);
                }
            });
            return view;
        }

        /**
         * Shows the text and makes tapping it open the given edit page for this row's reminder.
         */
        private void bind(View row, int id, String text, final ReminderModel model, final Class<? extends Activity> page) {
            TextView textView = (TextView) row.findViewById(id);
            textView.setText(text);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edit(model, page);
                }
            });
        }
    }
}
