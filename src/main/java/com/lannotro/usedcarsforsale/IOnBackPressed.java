package com.lannotro.usedcarsforsale;

/**
 * Implemented by the fragments in MainActivity's container. MainActivity asks the current one first
 * on a back press; true means the fragment handled it.
 */
public interface IOnBackPressed {
    /**
     * Returning false lets MainActivity run the default back action.
     */
    boolean onBackPressed();
}
