/*
 * Checks the base MVP layer: BaseMvpFragment creates and attaches its presenter before
 * onCreateView, @CoreEvent methods on a fragment and its presenter get NotificationCenter
 * broadcasts while they are alive and not after the activity is destroyed, and bindToLifecycle
 * disposes Rx subscriptions when a presenter or a BaseMainFragment is destroyed. Every broadcast
 * goes through ping, which calls the observer object NotificationCenter returns for IPingClient
 * and then drains the main looper so that delivery queued there has run before anything is
 * asserted.
 */
package com.yy.peiwan.baseui.mvp;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.annotation.CoreEvent;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.BaseMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    public interface IPingClient {
        void onPing(String text);
    }

    /**
     * Records each ping it receives and the view getView returned right after it was attached.
     */
    public static class PingPresenter extends BasePresenter<PresenterView> {
        final List<String> got = new ArrayList<>();
        PresenterView viewAtAttach;

        @Override
        public void attachView(PresenterView view, android.os.Bundle savedState) {
            super.attachView(view, savedState);
            // Read after super.attachView, so it shows what the base class stores as the view.
            viewAtAttach = getView();
        }

        @CoreEvent(clientClass = IPingClient.class)
        public void onPing(String text) {
            got.add(text);
        }
    }

    /**
     * Records its own pings and the presenter field as seen in onCreateView, to check the creation
     * order.
     */
    public static class PingFragment extends BaseMvpFragment<PingPresenter, PresenterView> implements PresenterView {
        final List<String> got = new ArrayList<>();
        PingPresenter presenterAtCreateView;

        @Override
        protected BasePresenter createPresenter() {
            return new PingPresenter();
        }

        @Override
        public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
                                              android.os.Bundle savedInstanceState) {
            // Non-null here only if the base fragment created the presenter before the view.
            presenterAtCreateView = presenter;
            return new android.view.View(getActivity());
        }

        @CoreEvent(clientClass = IPingClient.class)
        public void onPing(String text) {
            got.add(text);
        }
    }

    public static class PlainFragment extends BaseMainFragment {
    }

    private static void ping(String text) {
        // The returned observer broadcasts to every object currently registered for IPingClient.
        NotificationCenter.INSTANCE.getObserver(IPingClient.class).onPing(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void componentAndPresenterGetEventsWhileAliveOnly() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        PingFragment fragment = new PingFragment();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        // The presenter was made and bound to the fragment before onCreateView.
        assertSame(fragment.presenter, fragment.presenterAtCreateView);
        assertSame(fragment, fragment.presenter.viewAtAttach);

        ping("alive");
        // Kept in a local before destroy so the later assertions read the same presenter object.
        PingPresenter presenter = fragment.presenter;
        // Destroying the activity tears down the fragment and its presenter, which must stop both
        // from receiving later broadcasts.
        controller.pause().stop().destroy();
        ping("gone");

        // Only "alive" reached the fragment; the "gone" broadcast came after destroy.
        assertEquals(1, fragment.got.size());
        assertEquals("alive", fragment.got.get(0));
        assertEquals(1, presenter.got.size());
        // Destroy also clears the presenter's view reference.
        assertEquals(null, presenter.getView());
    }

    @Test
    public void presenterEndsBoundCallsOnDestroy() {
        PingPresenter presenter = new PingPresenter();
        // A null view and null state are enough here: only the lifecycle binding is exercised.
        presenter.attachView(null, null);
        PublishSubject<Integer> source = PublishSubject.create();
        final List<Integer> seen = new ArrayList<>();
        // compose ties the subscription to the presenter's lifecycle; the consumer records each
        // value that gets through.
        Disposable d = source.compose(presenter.<Integer>bindToLifecycle()).subscribe(new io.reactivex.functions.Consumer<Integer>() {
            @Override
            public void accept(Integer v) {
                seen.add(v);
            }
        });
        source.onNext(1);
        presenter.onDestroy();
        // Sent after onDestroy, so it must not reach the consumer; seen stays at one value.
        source.onNext(2);

        assertEquals(1, seen.size());
        assertTrue(d.isDisposed());
        // Disposal also unsubscribes upstream, leaving the subject with no observers.
        assertTrue(!source.hasObservers());
    }

    @Test
    public void fragmentEndsBoundCallsOnDestroy() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        Fragment fragment = new PlainFragment();
        // Added by tag with no container view; the fragment only needs to reach the destroyed
        // state with the activity.
        controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        PublishSubject<Integer> source = PublishSubject.create();
        Disposable d = source.compose(((BaseMainFragment) fragment).<Integer>bindToLifecycle()).subscribe();
        // Destroying the activity destroys the fragment, which must end the bound subscription.
        controller.pause().stop().destroy();

        assertTrue(d.isDisposed());
        assertTrue(!source.hasObservers());
    }
}
