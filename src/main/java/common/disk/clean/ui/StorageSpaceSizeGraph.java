package common.disk.clean.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AnalyseItem;
import unnamed.AnalyseResult;
import unnamed.AnalyseSummary;
import unnamed.DiskAnalyzer;
import unnamed.ProgressTracker;
import unnamed.R;
import unnamed.SizeSummary;

/**
 * The storage graph of the home page and of the analysis result: the sector ring, a centre button
 * that starts the analysis and then shows its percent or the share of the storage used, the
 * storage used, what cleaning could free, and a legend line per kind of file. scanState is 0
 * before an analysis, 1 while it runs and 2 when its result is shown.
 */
public class StorageSpaceSizeGraph extends LinearLayout implements ProgressTracker.Listener {
    public StorageSpaceSizeSectorGraph sectorGraph;
    public TextView centerText;
    public Legend imageLegend;
    public Legend audioLegend;
    public Legend videoLegend;
    public Legend appLegend;
    public Legend docLegend;
    public Legend otherLegend;
    public int scanState;
    public boolean resultShown;
    private TextView usageText;
    private TextView freeableText;

    public StorageSpaceSizeGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_storage_space_size_graph, this);
        sectorGraph = findViewById(R.id.graph_sector);
        centerText = findViewById(R.id.graph_center);
        usageText = findViewById(R.id.graph_usage);
        freeableText = findViewById(R.id.graph_freeable);
        // The last argument indexes StorageSpaceSizeSectorGraph.COLORS (0 to 5), so each legend
        // matches its sector's colour.
        imageLegend = new Legend(findViewById(R.id.legend_image), R.string.disk_legend_image, 0);
        audioLegend = new Legend(findViewById(R.id.legend_audio), R.string.disk_legend_audio, 1);
        videoLegend = new Legend(findViewById(R.id.legend_video), R.string.disk_legend_video, 2);
        appLegend = new Legend(findViewById(R.id.legend_app), R.string.disk_legend_app, 3);
        docLegend = new Legend(findViewById(R.id.legend_doc), R.string.disk_legend_doc, 4);
        otherLegend = new Legend(findViewById(R.id.legend_other), R.string.disk_legend_other, 5);
        // Before an analysis, the centre reads as a white-on-drawable button; setData turns it
        // into dark text with no background.
        centerText.setText(R.string.string_01dc);
        centerText.setBackgroundResource(R.drawable.drawable_0185);
        centerText.setTextColor(Color.WHITE);
    }

    public void setOnClickAnalysisListener(View.OnClickListener listener) {
        centerText.setOnClickListener(listener);
    }

    public boolean isAnalysisFinished() {
        return scanState == 2;
    }

    /**
     * Shows an analysis: totalSize is the storage's capacity and remainingSize the bytes stored on
     * it, the kinds of file that are not images, audio, videos, apps or documents being the rest.
     */
    public void setData(AnalyseSummary summary, long totalSize, long remainingSize, long cacheSize,
            long duplicateSize, long largeFileSize, long videoSize, long imageSize, long audioSize) {
        sectorGraph.totalSize = totalSize;
        sectorGraph.imageSize = imageSize;
        sectorGraph.audioSize = audioSize;
        sectorGraph.videoSize = videoSize;
        sectorGraph.appSize = summary.appSize;
        sectorGraph.docSize = summary.docSize;
        // Everything stored that isn't a listed kind, floored at 0. E.g. 40GB stored minus 5
        // images, 1 audio, 10 video, 8 apps and 2 docs leaves 14GB.
        sectorGraph.otherSize = Math.max(0, remainingSize - imageSize - audioSize - videoSize
                - summary.appSize - summary.docSize);
        sectorGraph.handler.sendEmptyMessage(0);
        imageLegend.show(imageSize);
        audioLegend.show(audioSize);
        videoLegend.show(videoSize);
        appLegend.show(summary.appSize);
        docLegend.show(summary.docSize);
        otherLegend.show(sectorGraph.otherSize);
        Context context = getContext();
        // The share of capacity in use, rounded, e.g. 40 of 64GB gives 63%. A zero capacity shows
        // 0% rather than dividing by zero.
        centerText.setText((totalSize > 0 ? Math.round(100.0 * remainingSize / totalSize) : 0) + "%");
        centerText.setBackgroundResource(0);
        centerText.setTextColor(Color.DKGRAY);
        usageText.setText(context.getString(R.string.disk_graph_usage,
                Formatter.formatFileSize(context, remainingSize), Formatter.formatFileSize(context, totalSize)));
        freeableText.setText(context.getString(R.string.disk_graph_freeable,
                Formatter.formatFileSize(context, cacheSize + duplicateSize + largeFileSize)));
        // Set last, together with resultShown; onProgressChanged uses scanState 2 to avoid showing
        // the result again.
        scanState = 2;
        resultShown = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Progress is heard only while attached; a detached graph misses updates until reattached.
        ProgressTracker.getInstance(getContext()).register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ProgressTracker.getInstance(getContext()).unregister(this);
    }

    /** Follows a running analysis, and shows its result when it ends. */
    @Override
    public void onProgressChanged(float progress) {
        // While the analysis runs, the centre shows the percent, e.g. 0.374 gives 37%.
        if (DiskAnalyzer.getInstance(getContext()).running) {
            scanState = 1;
            centerText.setText(Math.round(100 * progress) + "%");
        } else if (progress >= 1f && scanState != 2) {
            AnalyseResult result = AnalyseResult.getInstance(getContext());
            for (AnalyseItem item : result.items) {
                // The sizes come from the SizeSummary item; if several exist, the last one shown
                // wins.
                if (item instanceof SizeSummary) {
                    SizeSummary size = (SizeSummary) item;
                    setData(result.summary, size.totalSize(), size.remainingSize(), size.cacheSize(),
                            size.duplicateSize(), size.largeFileSize(), size.videoSize(), size.imageSize(),
                            size.audioSize());
                }
            }
        }
    }

    /** A legend line: the kind's colour and name, and its bytes once known. */
    public static final class Legend {
        private final TextView view;
        private final String label;

        Legend(TextView view, int labelId, int colorIndex) {
            this.view = view;
            // The label is resolved once. reset shows the label alone, and show appends the
            // formatted size, e.g. "Images 1.2 GB".
            label = view.getContext().getString(labelId);
            view.setTextColor(StorageSpaceSizeSectorGraph.COLORS[colorIndex]);
            reset();
        }

        void show(long size) {
            view.setText(label + " " + Formatter.formatFileSize(view.getContext(), size));
        }

        public void reset() {
            view.setText(label);
        }
    }
}
