package billing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The subscription products the app offers. No billing service is served here, so nothing is
 * ever bought: the user stays unpaid.
 */
public final class BillingManager {

  public static final BillingManager INSTANCE = new BillingManager();

  private final List<String> subscriptionSkus = new ArrayList<>();

  private BillingManager() {}

  public void setSubscriptionSkus(String... skus) {
    subscriptionSkus.clear();
    subscriptionSkus.addAll(Arrays.asList(skus));
  }

  public List<String> getSubscriptionSkus() {
    return Collections.unmodifiableList(subscriptionSkus);
  }

  /** Always false: no purchase can be made or restored. */
  public boolean isPaid() {
    return false;
  }
}
