/*
 * One ComponentFactory class serves four Firebase component kinds, chosen by an integer type. The
 * static instances cover types 0 through 3, and create hands the container to the matching
 * registrar helper.
 */
package components;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatInfo;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

public final class SdkComponentFactory implements ComponentFactory {
    public final int type;

    public static final SdkComponentFactory TRANSPORT_FACTORY;
    public static final SdkComponentFactory HEART_BEAT_FACTORY;
    public static final SdkComponentFactory INSTALLATIONS_FACTORY;
    public static final SdkComponentFactory USER_AGENT_FACTORY;

    static {
        // The type value selects the branch in create: 0 transport, 1 heartbeat, 2 installations,
        // 3 user agent.
        TRANSPORT_FACTORY = new SdkComponentFactory(0);
        HEART_BEAT_FACTORY = new SdkComponentFactory(1);
        INSTALLATIONS_FACTORY = new SdkComponentFactory(2);
        USER_AGENT_FACTORY = new SdkComponentFactory(3);
    }

    public SdkComponentFactory(int type) {
        this.type = type;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        // Any type outside 0 to 2 falls to the default branch, so a factory built with, say, 7
        // behaves like USER_AGENT_FACTORY.
        switch (type) {
            case 0:
                return TransportRegistrar.a(componentContainer);

            case 1:
                return DefaultHeartBeatInfo._lambda$component$4(componentContainer);

            case 2:
                return FirebaseInstallationsRegistrar.a(componentContainer);

            default:
                return DefaultUserAgentPublisher._lambda$component$0(componentContainer);
        }
    }
}
