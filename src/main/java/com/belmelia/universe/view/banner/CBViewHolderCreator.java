/*
 * Factory for banner holders; its type parameter, named Holder, shadows the Holder interface.
 */
package com.belmelia.universe.view.banner;

/**
 *
 * 泛型是指具体的holderView
 */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
