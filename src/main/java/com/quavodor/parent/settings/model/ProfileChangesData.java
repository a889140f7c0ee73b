/*
 * Collects a profile edit in string fields, where a field left null means unchanged. The class
 * enforces nothing: the id, the email and mobile formats, and whether image and imageExtension
 * agree are all left to the code that builds or sends it.
 */
package com.quavodor.parent.settings.model;

/**
 * The profile fields a parent changed; ProfileUpdateManager sends only the ones that are set.
 * image is the path of the picture file and imageExtension its extension.
 */
public class ProfileChangesData {

    private String userId;
    private String email;
    private String name;
    private String mobile;
    /**
     * A file path, not the image data; the file is expected to still exist when the update is
     * sent.
     */
    private String image;
    private String imageExtension;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageExtension() {
        return imageExtension;
    }

    public void setImageExtension(String imageExtension) {
        this.imageExtension = imageExtension;
    }
}
