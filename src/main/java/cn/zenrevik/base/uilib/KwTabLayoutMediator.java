package cn.zenrevik.base.uilib;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Keeps a TabLayout in step with a ViewPager2: one tab per page, each configured by the strategy.
 * Tabs are rebuilt when the pager's adapter changes.
 */
public class KwTabLayoutMediator {
    private final TabLayoutMediator mediator;

    public KwTabLayoutMediator(@NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager,
                               @NonNull TabConfigurationStrategy strategy) {
        mediator = new TabLayoutMediator(tabLayout, viewPager, true, strategy::onConfigureTab);
    }

    public void attach() {
        mediator.attach();
    }

    public void detach() {
        mediator.detach();
    }

    public interface TabConfigurationStrategy {
        void onConfigureTab(@NonNull TabLayout.Tab tab, int position);
    }
}
