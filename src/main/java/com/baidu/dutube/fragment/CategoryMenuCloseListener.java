package com.baidu.dutube.fragment;

class CategoryMenuCloseListener implements com.b.a.a.a_2 {
    final CategoryMenuController controller;

    CategoryMenuCloseListener(CategoryMenuController controller) {
        this.controller = controller;
    }

    @Override
    public void c(com.b.a.a animator) {
        controller.animating = false;
    }

    @Override
    public void a(com.b.a.a animator) {
    }

    @Override
    public void d(com.b.a.a animator) {
    }

    @Override
    public void b(com.b.a.a animator) {
    }
}
