/*
 * Shows a modal list of trading blocks loaded from UserPrefs and lets the user tick one. Tapping a
 * row clears every flag on the shared list, sets the tapped row's flag, stores its type code and
 * redraws the TradingBlockAdapter. Confirm hands that code to the registered
 * OnBlockSelectedListener, and cancel reports onCancel. Neither button dismisses the dialog here.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.caldefen.app.R;

import app.prefs.UserPrefs;
import app.ui.adapter2.TradingBlockAdapter;
import com.caldefen.app.util.ToastUtil;

import com.caldefen.app.ui.hongan.model.TradingBlockBean;

import java.util.ArrayList;

public class BlockPickerDialog extends Dialog {

    public Button cancelButton, confirmButton;
    public ListView blockList;

    public ArrayList<TradingBlockBean> blocks;
    public TradingBlockAdapter adapter;
    /**
     * This stays empty until a row is tapped, and the confirm check treats empty as no choice.
     */
    public String selectedCode = "";
    public OnBlockSelectedListener listener;

    public UserPrefs repository;

    public BlockPickerDialog(Context context) {
        super(context, R.style.BlockPickerDialogStyle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_block_picker);

        // Blocks must be loaded before initViews, because the adapter is built around this list.
        // setContentView must come before both, since initViews looks up views in that layout.
        repository = new UserPrefs(getContext());
        blocks = repository.getTradingBlocks();

        setCanceledOnTouchOutside(false);
        initViews();
        setListeners();
    }

    @Override
    public void show() {
        super.show();
    }

    public final void initViews() {
        cancelButton = findViewById(R.id.block_picker_cancel);
        confirmButton = findViewById(R.id.block_picker_confirm);
        TextView title = findViewById(R.id.title);

        blockList = findViewById(R.id.block_picker_list);
        adapter = new TradingBlockAdapter(getContext(), blocks);
        blockList.setAdapter(adapter);

        blockList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clearing all flags first keeps the choice single: tapping a second row leaves
                // only that row checked.
                for (TradingBlockBean block : blocks) {
                    block.setChecked(false);
                }

                // Position i indexes blocks directly, because the adapter shows this same list in
                // the same order.
                blocks.get(i).setChecked(true);
                selectedCode = blocks.get(i).getType_Code();

                adapter.notifyDataSetChanged();
            }
        });
    }

    public final void setListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no block chosen the warning is shown and the picker stays open.
                if (TextUtils.isEmpty(selectedCode)) {
                    ToastUtil.show(getContext(), "请选择板块");
                    return;
                }

                // The listener is read at click time, so it may be set before or after the dialog
                // is shown. With none set, the click does nothing more.
                if (listener != null) {
                    listener.onConfirm(selectedCode);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Returns the dialog, so setting the listener can be chained with construction and show.
     */
    public BlockPickerDialog setListener(OnBlockSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnBlockSelectedListener {
        void onCancel();

        void onConfirm(String code);
    }
}
