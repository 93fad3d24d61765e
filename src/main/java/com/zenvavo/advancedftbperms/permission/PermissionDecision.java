/*
 * Outcome of PermissionService.decide, where PASS means nothing explicitly allowed or denied.
 */
package com.zenvavo.advancedftbperms.permission;

public enum PermissionDecision {
    ALLOW,
    DENY,
    PASS
}
