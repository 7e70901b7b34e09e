package permission;

/**
 * The call/SMS permission checks and requests of the message-push screens; the same helper as
 * {@link app.home.PermissionHelper}, under the name MessagePushMoreActivity uses.
 */
public class PermissionRequester extends app.home.PermissionHelper {
}
