/*
 * Shows a station's programmes as rows of start and end time plus name, and marks one row as
 * selected. setData copies the given list into the adapter's own list, and setCurrentPosition
 * stores the index of the row to mark. Both redraw every row, and each bind compares its position
 * with the stored index.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.fm.FmProgramBean;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Programme rows: time range and name. The programme on air is selected.
 */
public class FmProgramListAdapter extends BaseKuwoAdapter {
    private final List<FmProgramBean.FmProgram> programs = new ArrayList<>();
    /**
     * -1 marks no row, and an index past the end of the list likewise matches no position.
     */
    private int currentPosition = -1;

    public void setData(List<FmProgramBean.FmProgram> list) {
        // Clearing before copying means a null list empties the adapter instead of keeping the old
        // rows.
        programs.clear();
        if (list != null) {
            programs.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

    @Override
    public FmProgramBean.FmProgram getItem(int position) {
        return programs.get(position);
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseKuwoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fm_program, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        FmProgramBean.FmProgram program = getItem(position);
        TextView timeText = holder.itemView.findViewById(R.id.tv_time);
        TextView nameText = holder.itemView.findViewById(R.id.tv_name);
        // For example, a start of 08:00 and an end of 09:00 show as "08:00-09:00".
        timeText.setText(program.getStartTime() + "-" + program.getEndTime());
        nameText.setText(program.getProgramName());
        // This is set on every bind, not only when true, because a recycled view may still carry
        // the selection of another row.
        holder.itemView.setSelected(position == currentPosition);
    }
}
