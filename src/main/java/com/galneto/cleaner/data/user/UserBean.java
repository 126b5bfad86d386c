package com.galneto.cleaner.data.user;

/**
 * The current user.
 */
public final class UserBean {
}
