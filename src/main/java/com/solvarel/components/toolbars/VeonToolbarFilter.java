/*
 * Predicate for narrowing a toolbar action stream to one action, LEFT unless another is given. The
 * explicit constructor passes the action through checkNotNull, and call compares by identity,
 * which is enough for enum constants.
 */
package com.solvarel.components.toolbars;

import com.jaldatro.common.base.Preconditions;

import rx.functions.Func1;

public class VeonToolbarFilter implements Func1<VeonBaseToolbar.ToolbarAction, Boolean> {
    private final VeonBaseToolbar.ToolbarAction mToolbarAction;

    public VeonToolbarFilter() {
        mToolbarAction = VeonBaseToolbar.ToolbarAction.LEFT;
    }

    public VeonToolbarFilter(VeonBaseToolbar.ToolbarAction toolbarAction) {
        mToolbarAction = Preconditions.checkNotNull(toolbarAction);
    }

    @Override
    public Boolean call(VeonBaseToolbar.ToolbarAction toolbarAction) {
        return toolbarAction == mToolbarAction;
    }
}
