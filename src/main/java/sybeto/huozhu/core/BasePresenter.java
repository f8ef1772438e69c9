package sybeto.huozhu.core;

/**
 * The presenter that a screen may hand back from initPresenter().
 */
public interface BasePresenter {
}
