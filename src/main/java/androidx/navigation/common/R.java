package androidx.navigation.common;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int action = 2130968579;
        public static final int argType = 2130968643;
        public static final int destination = 2130968942;
        public static final int enterAnim = 2130968995;
        public static final int exitAnim = 2130969006;
        public static final int launchSingleTop = 2130969195;
        public static final int mimeType = 2130969358;
        public static final int nullable = 2130969427;
        public static final int popEnterAnim = 2130969473;
        public static final int popExitAnim = 2130969474;
        public static final int popUpTo = 2130969475;
        public static final int popUpToInclusive = 2130969476;
        public static final int popUpToSaveState = 2130969477;
        public static final int restoreState = 2130969513;
        public static final int route = 2130969519;
        public static final int startDestination = 2130969606;
        public static final int uri = 2130969824;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int NavAction_android_id = 0;
        public static final int NavAction_destination = 1;
        public static final int NavAction_enterAnim = 2;
        public static final int NavAction_exitAnim = 3;
        public static final int NavAction_launchSingleTop = 4;
        public static final int NavAction_popEnterAnim = 5;
        public static final int NavAction_popExitAnim = 6;
        public static final int NavAction_popUpTo = 7;
        public static final int NavAction_popUpToInclusive = 8;
        public static final int NavAction_popUpToSaveState = 9;
        public static final int NavAction_restoreState = 10;
        public static final int NavArgument_android_defaultValue = 1;
        public static final int NavArgument_android_name = 0;
        public static final int NavArgument_argType = 2;
        public static final int NavArgument_nullable = 3;
        public static final int NavDeepLink_action = 1;
        public static final int NavDeepLink_android_autoVerify = 0;
        public static final int NavDeepLink_mimeType = 2;
        public static final int NavDeepLink_uri = 3;
        public static final int NavGraphNavigator_startDestination = 0;
        public static final int Navigator_android_id = 1;
        public static final int Navigator_android_label = 0;
        public static final int Navigator_route = 2;
        public static final int[] NavAction = new int[]{16842960, 2130968942, 2130968995, 2130969006, 2130969195, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477, 2130969513};
        public static final int[] NavArgument = new int[]{16842755, 16843245, 2130968643, 2130969427};
        public static final int[] NavDeepLink = new int[]{16844014, 2130968579, 2130969358, 2130969824};
        public static final int[] NavGraphNavigator = new int[]{2130969606};
        public static final int[] Navigator = new int[]{16842753, 16842960, 2130969519};

        private styleable() {
        }
    }
}
