/*
 * Tells Glide to prefer the 32-bit ARGB_8888 format when decoding images, for better colour
 * quality; no extra components are registered.
 */
package com.mivorio.dev759040.app1007704;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
	@Override
	public void applyOptions(Context context, GlideBuilder builder)
	{
		builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public void registerComponents(Context context, Glide glide)
	{
	}
}
