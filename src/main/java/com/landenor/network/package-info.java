/**
 * Makes unannotated type uses in this package non-null by default.
 */
@NullMarked
package com.landenor.network;

import org.jspecify.annotations.NullMarked;
