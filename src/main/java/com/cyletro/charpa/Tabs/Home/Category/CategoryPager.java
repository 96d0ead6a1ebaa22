/*
 * Feeds the three category lists to a pager and gives each page its list as a JSON string in the
 * fragment arguments, which the page parses again. getCount sets how many positions exist, and
 * getItem picks the fragment class and list for each one.
 */
package com.cyletro.charpa.Tabs.Home.Category;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import org.json.JSONArray;

/**
 * Maps pager positions to pages. When there are no animals, the later lists shift one page down:
 * position 0 shows services in Animals, and position 1 shows products in Services. When there are
 * animals but no services, position 1 shows products in Services.
 */
public class CategoryPager extends FragmentPagerAdapter {
    JSONArray animalList;
    JSONArray serviceList;
    JSONArray productList;

    public CategoryPager(FragmentManager fm, JSONArray animal, JSONArray service, JSONArray products) {
        super(fm);
        this.animalList = animal;
        this.productList = products;
        this.serviceList = service;
    }

    @Override
    public Fragment getItem(int index) {
        // Positions 0 and 1 always get the Animals and Services fragment classes, whatever list
        // they carry. Position 2 is reached only when getCount returns 3.
        if (index == 0 && animalList.length() != 0) {
            Animals animals = new Animals();

            Bundle bundle = new Bundle();
            bundle.putString("animalList", animalList.toString());
            animals.setArguments(bundle);
            return animals;
        }else if (index == 0 && animalList.length() == 0) {
            Animals animals = new Animals();

            Bundle bundle = new Bundle();
            bundle.putString("animalList", serviceList.toString());
            animals.setArguments(bundle);
            return animals;

        } else if (index == 2) {
            Products products = new Products();

            Bundle bundle = new Bundle();
            bundle.putString("productList", productList.toString());
            products.setArguments(bundle);

            return products;
        } else if (index == 1 && animalList.length() != 0) {
            Services services = new Services();

            Bundle bundle = new Bundle();
            bundle.putString("serviceList", (serviceList.length() != 0 ? serviceList : productList).toString());
            services.setArguments(bundle);

            return services;
        }else if (index == 1 && animalList.length() == 0) {
            Services services = new Services();

            Bundle bundle = new Bundle();
            bundle.putString("serviceList", productList.toString());
            services.setArguments(bundle);

            return services;
        }

        return null;
    }

    @Override
    public int getCount() {
        // There are three pages only when all three lists are non-empty, and two otherwise. For
        // example, 4 animals, 0 services and 5 products give 2 pages. With two lists empty there
        // are still two pages, and one of them gets an empty list.
        if (animalList.length() != 0 && productList.length() != 0 && serviceList.length() != 0) {
            return 3;
        }
        return 2;
    }
}
