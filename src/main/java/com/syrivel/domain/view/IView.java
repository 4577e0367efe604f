package com.syrivel.domain.view;

/**
 * An item of a page, as a view factory builds it.
 */
public interface IView {
}
