package rs.dhb.manager.order.view;

import com.rs.dhb.shoppingcar.model.DistributionMode;

import java.util.ArrayList;

/**
 * Screen contract for picking a distribution option and receiving the result.
 */
public interface DistributionView {
    void showDistributionItems(ArrayList<DistributionMode.DistributionItemMode> items);

    /**
     * The message is untyped; each implementation must cast it to the type it expects.
     */
    void onDistributionItemsFailed(Object message);
}
