// Stand-in for EasyFloat's com.lzf.easyfloat.interfaces.OnPermissionResult: outcome of the overlay permission request.
package com.lzf.easyfloat.interfaces;

public interface OnPermissionResult {
    void permissionResult(boolean isOpen);
}
