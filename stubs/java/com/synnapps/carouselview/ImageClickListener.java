// Stand-in for CarouselView's ImageClickListener (not served here): told which page was tapped.
package com.synnapps.carouselview;

public interface ImageClickListener {
    void onClick(int position);
}
