package lib.tuner.app.core.util;

/**
 * An EventBus event for BaseActivity.onMessageEvent. Nothing posts one in this app.
 */
public class MessageEvent {
}
