package app.permission.check;

/**
 * PermissionCompat的基类
 */
public class PermissionBase {
}
