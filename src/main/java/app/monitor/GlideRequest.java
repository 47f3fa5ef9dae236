/*
 * Narrows Glide's RequestBuilder so that every chained option returns GlideRequest instead of the
 * base type. Each override calls the same method on super and casts the result, so a chain of
 * load, placeholder and centerCrop keeps this type throughout. getDownloadOnlyRequest is the one
 * method that does more: it builds a File-typed request from this one through the copying
 * constructor and applies DOWNLOAD_ONLY_OPTIONS. @CheckResult marks that the returned builder must
 * be used rather than discarded.
 */
package app.monitor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Copies the settings of other into a request whose result type is transcodeClass;
     * getDownloadOnlyRequest uses this to switch the result type to File.
     */
    public GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Starts a fresh request bound to the given Glide instance, request manager and context,
     * producing transcodeClass results.
     */
    public GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Sets the class the source is decoded into before it is transcoded to TranscodeType.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> decodeClass) {
        return (GlideRequest) super.decode(decodeClass);
    }

    /**
     * Adds a listener alongside any already set, whereas listener replaces them all.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest) super.addListener(requestListener);
    }

    /**
     * Merges the given options into this request's options.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        return (GlideRequest) super.apply(requestOptions);
    }

    /**
     * Makes later option calls work on a clone instead of this builder, so a shared base request
     * stays unchanged.
     */
    @Override
    @NonNull
    public GlideRequest<TranscodeType> autoClone() {
        return (GlideRequest) super.autoClone();
    }

    /**
     * Scales down to fit inside the target without cropping, and leaves smaller images at their
     * own size.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest) super.centerInside();
    }

    /**
     * Scales to fill the target in both directions and crops whatever overflows.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest) super.centerCrop();
    }

    /**
     * Center-crops to a circle; pixels outside the circle become transparent.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest) super.circleCrop();
    }

    /**
     * Returns an independent copy, so changing the copy leaves this builder's options as they
     * were.
     */
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest) super.clone();
    }

    /**
     * Keeps Glide from decoding into hardware bitmaps, which is needed when code reads or draws
     * the pixels in software.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        return (GlideRequest) super.disallowHardwareConfig();
    }

    /**
     * Chooses which of source data and decoded data are written to the disk cache.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest) super.diskCacheStrategy(strategy);
    }

    /**
     * Turns off the transition when the resource is shown.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest) super.dontAnimate();
    }

    /**
     * Chooses how the image is scaled down while decoding to match the target size.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest) super.downsample(strategy);
    }

    /**
     * Removes any transformations set so far.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest) super.dontTransform();
    }

    /**
     * Image format used when transformed bitmaps are written to the disk cache.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequest) super.encodeFormat(format);
    }

    /**
     * Compression quality from 0 to 100, used together with encodeFormat.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        return (GlideRequest) super.encodeQuality(quality);
    }

    /**
     * Drawable shown if the load fails.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        return (GlideRequest) super.error(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        return (GlideRequest) super.error(resourceId);
    }

    /**
     * Runs builder as a separate request when this one fails, instead of showing a fixed drawable.
     */
    @Override
    @NonNull
    public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> builder) {
        return (GlideRequest) super.error(builder);
    }

    /**
     * Pixel format for decoding, for example ARGB_8888 or the smaller RGB_565.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
        return (GlideRequest) super.format(format);
    }

    /**
     * Shown when the model is null, rather than treating the request as failed.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
        return (GlideRequest) super.fallback(resourceId);
    }

    /**
     * Loads model as the error request if this one fails.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> error(Object model) {
        return (GlideRequest) super.error(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
        return (GlideRequest) super.fallback(drawable);
    }

    /**
     * Scales to fit inside the target while keeping the aspect ratio, and enlarges small images
     * too.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest) super.fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<File> getDownloadOnlyRequest() {
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * Time in microseconds of the video frame to decode; must not be negative.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> frame(@IntRange(from = 0) long frameTimeMicros) {
        return (GlideRequest) super.frame(frameTimeMicros);
    }

    /**
     * Replaces any listeners set earlier with this one.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest) super.listener(requestListener);
    }

    /**
     * Drawables and Bitmaps are already in memory, so these loads skip the disk cache.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequest) super.load(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequest) super.load(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable File file) {
        return (GlideRequest) super.load(file);
    }

    /**
     * The optional variants skip the transformation when none is registered for the decoded type,
     * instead of failing.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest) super.optionalFitCenter();
    }

    @Override
    @CheckResult
    @Deprecated
    public GlideRequest<TranscodeType> load(@Nullable URL url) {
        return (GlideRequest) super.load(url);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest) super.load(resourceId);
    }

    /**
     * Accepts any model type that Glide has a registered loader for.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        return (GlideRequest) super.load(model);
    }

    /**
     * The string may be a URL, a file path or a content URI.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest) super.load(string);
    }

    /**
     * Raw encoded image bytes; like Drawable and Bitmap, they skip the disk cache.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
        return (GlideRequest) super.load(model);
    }

    /**
     * Freezes the options so that later changes throw, which protects a request shared between
     * callers.
     */
    @Override
    @NonNull
    public GlideRequest<TranscodeType> lock() {
        return (GlideRequest) super.lock();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest) super.optionalCenterCrop();
    }

    /**
     * When true, the request fails instead of fetching from the source if the item is in neither
     * cache.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequest) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest) super.optionalCircleCrop();
    }

    /**
     * Target size in pixels, used instead of the view's measured size.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest) super.override(width, height);
    }

    /**
     * Optional typed variant: applies transformation to results of resultClass only when that type
     * can take it.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> resultClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequest) super.optionalTransform(resultClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest) super.optionalTransform(transformation);
    }

    /**
     * Uses the same value for width and height, so 200 gives a 200 by 200 target.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> override(int size) {
        return (GlideRequest) super.override(size);
    }

    /**
     * Shown while the load is in progress.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (GlideRequest) super.placeholder(resourceId);
    }

    /**
     * Orders this load against other pending loads.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequest) super.priority(priority);
    }

    /**
     * Sets a typed option that decoders and encoders which recognise it will read.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y y) {
        return (GlideRequest) super.set(option, y);
    }

    /**
     * Mixed into the cache key, so a changed signature forces a fresh load of the same model.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> signature(@NonNull Key signature) {
        return (GlideRequest) super.signature(signature);
    }

    /**
     * Scales the target size by a factor from 0 to 1; 0.5 on a 400 by 300 target decodes at 200 by
     * 150.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0f, to = 1.0f) float sizeMultiplier) {
        return (GlideRequest) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * When true, the result is neither read from nor stored in the memory cache.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequest) super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * Theme used when resolving resource drawables for this request.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (GlideRequest) super.theme(theme);
    }

    /**
     * Loads the same model at this fraction of the target size and shows it until the full image
     * arrives.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        return (GlideRequest) super.thumbnail(sizeMultiplier);
    }

    /**
     * Runs builder as the thumbnail request alongside the main one.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> builder) {
        return (GlideRequest) super.thumbnail(builder);
    }

    /**
     * Thumbnail requests are tried in list order; each is shown until a later one or the full
     * image finishes.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> thumbnail(@Nullable List<RequestBuilder<TranscodeType>> builders) {
        return (GlideRequest) super.thumbnail(builders);
    }

    @Override
    @CheckResult
    @SafeVarargs
    @NonNull
    public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... builders) {
        return (GlideRequest) super.thumbnail(builders);
    }

    /**
     * Unlike the optional variants, fails if the decoded type has no matching transformation.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest) super.transform(transformation);
    }

    /**
     * Timeout in milliseconds for fetching remote data.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> timeout(@IntRange(from = 0) int timeoutMs) {
        return (GlideRequest) super.timeout(timeoutMs);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> resultClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequest) super.transform(resultClass, transformation);
    }

    /**
     * Several bitmap transformations are applied in the given order as one combined
     * transformation.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest) super.transform(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        return (GlideRequest) super.placeholder(drawable);
    }

    /**
     * Decodes animated images on a separate thread pool.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> useAnimationPool(boolean useAnimationPool) {
        return (GlideRequest) super.useAnimationPool(useAnimationPool);
    }

    /**
     * Fetches source data on an unbounded thread pool instead of the default limited one.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequest) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    @CheckResult
    @Deprecated
    @NonNull
    public GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest) super.transforms(transformations);
    }

    /**
     * Sets how the resource animates in; dontAnimate turns this off.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest) super.transition(transitionOptions);
    }
}
